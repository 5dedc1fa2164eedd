/*
 * Holds one bill entry: its type, account value and creation time.
 */
package com.liu.carwash.model.response

data class InBillListDataResponse(
    val bill_type: String,
    val account: String,
    val create_time: String
)

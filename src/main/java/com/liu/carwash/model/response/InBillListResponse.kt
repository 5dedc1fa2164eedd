/*
 * Wraps one page of InBillListDataResponse entries; count, page and pagesize stay strings.
 */
package com.liu.carwash.model.response

data class InBillListResponse(
    val count: String,
    val page: String,
    val pagesize: String,
    val data: List<InBillListDataResponse>
)

/*
 * Pairs the out_money and in_money amounts, both typed as String.
 */
package com.liu.carwash.model.response

data class BillMoneyResponse(
    val out_money: String,
    val in_money: String,
    )

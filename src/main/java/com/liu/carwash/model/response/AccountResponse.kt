/*
 * Holds three account money amounts, each typed as String.
 */
package com.liu.carwash.model.response

data class AccountResponse(
    val remain_money: String,
    val yesterday_money: String,
    val tatal_money: String
)

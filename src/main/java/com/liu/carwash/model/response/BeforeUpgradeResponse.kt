/*
 * Carries a single money amount, typed as String.
 */
package com.liu.carwash.model.response

data class BeforeUpgradeResponse(
    val money: String
)

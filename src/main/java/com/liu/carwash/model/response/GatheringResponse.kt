/*
 * Holds the ali_name and ali_account pair, both as plain strings.
 */
package com.liu.carwash.model.response

data class GatheringResponse(
    val ali_name: String,
    val ali_account: String
)

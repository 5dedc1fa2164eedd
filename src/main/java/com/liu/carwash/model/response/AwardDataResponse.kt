/*
 * One award entry; only type is var, so it can be reassigned.
 */
package com.liu.carwash.model.response

data class AwardDataResponse(
    val id: String,
    val money: String,
    val from_member: String,
    val award_name: String,
    val create_time: String,
    var type: String)

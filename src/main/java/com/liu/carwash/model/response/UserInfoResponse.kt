/*
 * User profile payload. Every field is a non-null String, counts included.
 */
package com.liu.carwash.model.response

data class UserInfoResponse(
    val nick_name: String,
    val member: String,
    val parent_member: String,
    val parent_nick_name: String,
    val sex: String,
    val head_image: String,
    val rank_name: String,
    val car_num: String,
    val staff_group_count: String
)

/*
 * One check record of id_card, three image fields and personal details, with every value typed as
 * String.
 */
package com.liu.carwash.model.response

data class CheckInfoResponse(
    val id: String,
    val uid: String,
    val id_card: String,
    val img_front: String,
    val img_back: String,
    val img_body: String,
    val state: String,   //审核状态
    val create_time: String,
    val real_name: String,
    val sex: String
)

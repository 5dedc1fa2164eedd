/*
 * Immutable holder for an id, name and remark, all strings.
 */
package com.liu.carwash.model.response

data class RankListResponse(
    val id:String,
    val name:String,
    val remark:String,
)

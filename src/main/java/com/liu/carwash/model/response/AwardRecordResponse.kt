/*
 * A page of AwardDataResponse entries, with paging values as Strings and mutable data.
 */
package com.liu.carwash.model.response

data class AwardRecordResponse(
    val count: String,
    val page: String,
    val pagesize:String,
    val total_money: String,
    val data: MutableList<AwardDataResponse>
)

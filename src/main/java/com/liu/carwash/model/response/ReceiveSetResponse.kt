/*
 * Ten string fields; distance, lon, lat and max_distance stay text and need parsing before
 * arithmetic.
 */
package com.liu.carwash.model.response

data class ReceiveSetResponse(
    val id:String,
    val uid:String,
    val today:String,
    val tomorrow:String,
    val after_day:String,
    val distance:String,
    val lon:String,
    val lat:String,
    val max_distance:String,
    val rank_name:String,
)

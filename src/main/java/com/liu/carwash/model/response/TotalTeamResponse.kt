/*
 * Twelve string fields per team entry; even counts, money, is_staff and cur_level stay text, and
 * generated equals and copy cover all twelve.
 */
package com.liu.carwash.model.response

data class TotalTeamResponse(
    val id:String,
    val pid:String,
    val nick_name:String,
    val head_image:String,
    val total_direct:String,
    val staff_total_direct:String,
    val group_achievement_money:String,
    val create_time:String,
    val phone:String,
    val is_staff:String,
    val cur_level:String,
    val node_path:String,
    )

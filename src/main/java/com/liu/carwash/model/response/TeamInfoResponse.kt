/*
 * Pairs four string totals with a list of TotalTeamResponse entries; equality compares the list
 * too.
 */
package com.liu.carwash.model.response

data class TeamInfoResponse(
    val staff_total_direct:String,
    val staff_group_count:String,
    val group_achievement_money:String,
    val today_num:String,

    val totalTeam:List<TotalTeamResponse>,
    )

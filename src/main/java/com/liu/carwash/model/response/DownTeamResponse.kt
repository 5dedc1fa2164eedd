/*
 * Holds one member's team summary as strings: counts, achievement money, profile and parent
 * fields, and a nested TotalTeamResponse list.
 */
package com.liu.carwash.model.response

data class DownTeamResponse(
    val staff_total_direct: String,
    val staff_group_count: String,
    val group_achievement_money: String,
    val nick_name: String,
    val pid: String,
    val head_image: String,
    val create_time: String,
    val parent_member: String,
    val today_num: String,
    val totalTeam: List<TotalTeamResponse>
)

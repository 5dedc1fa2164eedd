package com.liu.carwash.model.response

/**
 * Parse these limits before comparing them; as text, "10" sorts below "9".
 */
data class BeforeDrawResponse(
    val draw_base: String,  //起提金额
    val draw_min: String,   //每次
    val draw_day: String,   //每天
    val remain_money: String    //可提现金额
)

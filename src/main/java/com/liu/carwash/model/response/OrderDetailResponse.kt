/*
 * Holds the full details of one order as text, adding image fields, order members and remarks to
 * the summary fields, but it has no id or state.
 */
package com.liu.carwash.model.response

data class OrderDetailResponse(
    val name:String,
    val phone:String,
    val car_model:String,
    val money:String,
    val car_number:String,
    val service_name:String,
    val address:String,
    val lon:String,
    val lat:String,
    val imgs:String,
    val car_color:String ,/*颜色*/
    val before_imgs:String,/*洗车前*/
    val after_imgs:String,/*洗车后*/
    val order_member:String,/*订单成员*/
    val appoint_time:String,/*预约时间*/
    val remarks:String/*备注*/
)

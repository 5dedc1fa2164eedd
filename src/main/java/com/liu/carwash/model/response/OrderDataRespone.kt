/*
 * Holds one order summary row as an immutable value covering customer, car, service, location,
 * appointment time and state. Every field is text, including the amount and the longitude and
 * latitude, so callers must parse them before doing arithmetic.
 */
package com.liu.carwash.model.response

/**
 * Equality and hashing compare all thirteen fields, id included.
 */
data class OrderDataRespone(val id:String,
                            val name:String,
                            val phone:String,
                            val car_model:String,
                            val car_color:String,
                            val money:String,/*金额*/
                            val car_number:String,/*车牌号码*/
                            val service_name:String,/*服务名称*/
                            val address:String ,/*服务地址*/
                            val lon:String,/*经度*/
                            val lat:String,/*纬度*/
                            val appoint_time:String,/*预约时间*/
                            val state:String)

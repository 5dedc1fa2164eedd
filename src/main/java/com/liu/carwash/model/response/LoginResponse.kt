/*
 * Holds the login result: phone, member and token, all non-null strings.
 */
package com.liu.carwash.model.response

data class LoginResponse(
    val phone: String,
    val member: String,
    val token:String
)

/*
 * Reply envelope: errorCode 0 means success and data holds the payload.
 */
package com.liu.carwash.network.response

data class Response<T>(val errorCode: Int, val errorMsg: String, val data: T)

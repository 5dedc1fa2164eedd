/*
 * Maps any caught Throwable to an ApiException whose code sorts it by kind. JSON parse failures
 * get PARSE_ERROR, and unknown-host, socket-timeout and connect failures get NETWORK_ERROR.
 * Everything else, including null, gets UNKNOWN.
 */
package com.liu.carwash.network.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Retrofit统一处理异常
 */
class CustomException {


    companion object {

        private var UNKNOWN = 1000


        private var PARSE_ERROR = 1001    //解析失败
        private var NETWORK_ERROR = 4001   //网络失败
        var HTTP_ERROR = 1003

        /**
         * Each call builds an ApiException, so each call also triggers DialogUtils.showLogin with
         * the chosen code. For a null cause, both message fallbacks are null, so the message
         * becomes "1000".
         */
        fun handleException(cause: Throwable?): ApiException {
            if (cause is JsonParseException) {
                //解析失败
                return ApiException(cause.message, cause, PARSE_ERROR)
            } else if (cause is UnknownHostException ||
                    cause is SocketTimeoutException ||
                    cause is ConnectException) {
                //网络失败
                return ApiException(cause.message, cause, NETWORK_ERROR)
            } else {
                //其它异常
                return ApiException(cause?.message, cause, UNKNOWN)
            }
        }
    }



}

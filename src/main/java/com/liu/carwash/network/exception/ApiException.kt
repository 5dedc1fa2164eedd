/*
 * Wraps a failure with a numeric code, and hands that code to DialogUtils.showLogin whenever one
 * is constructed.
 */
package com.liu.carwash.network.exception

import com.liu.carwash.network.loge
import com.liu.carwash.view.DialogUtils

/**
 * The message falls back to the cause's text, then to the code itself.
 */
class ApiException(message:String?, cause: Throwable?, code:Int)
    : Exception(message ?: cause?.toString() ?: code.toString(), cause) {

    private var code=0
    init {
        loge("code==============",code.toString())
        this.code = code
        DialogUtils.showLogin(code)
    }
}

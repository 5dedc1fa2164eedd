/*
 * Forwards each forget-password request map unchanged to the shared network request object and
 * returns its Observable.
 */
package com.liu.carwash.model.forget

import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response
import io.reactivex.Observable

class ForgetModel: ForgetContart.Model{

    override fun sendSms(fields: MutableMap<String, String>): Observable<Response<String>> {
        // `request` is force-unwrapped, so NetWorkManager must have created it before any of these
        // calls.
        return NetWorkManager.getInstance().request!!.sendSms(fields)
    }

    override fun userForgetPws(files: MutableMap<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.userForgetPwd(files)
    }

    override fun forgetPayPassword(files: MutableMap<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.forgetPayPassword(files)
    }
}

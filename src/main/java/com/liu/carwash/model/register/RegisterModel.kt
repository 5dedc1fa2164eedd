/*
 * Implements the Model by forwarding each field map unchanged to the shared request object from
 * NetWorkManager; the !! throws if that object is null.
 */
package com.liu.carwash.model.register

import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

class RegisterModel :RegisterComtract.Model{

    override fun sendSms(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.sendSms(fields)
    }

    override fun register(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.register(fields)
    }
}

/*
 * Defines the register module's three roles. The View receives success or failure of the SMS and
 * sign-up calls, the Presenter takes the form's field maps and inherits unSubscribe from
 * BasePresenter, and the Model turns those maps into Observable responses.
 */
package com.liu.carwash.model.register

import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

interface RegisterComtract {
    interface View{
        fun registerSuccess()
        fun registerFail(errorMsg: String)
        fun sendSmsSuccess()
        fun sendSmsFail(errorMsg: String)
    }
    interface Presenter:BasePresenter{
        fun sendSms(fields: Map<String, String>)
        fun register(fields: Map<String, String>)
    }
    interface Model{
        fun sendSms(fields: Map<String, String>): Observable<Response<String>>
        fun register(fields: Map<String, String>): Observable<Response<String>>
    }
}

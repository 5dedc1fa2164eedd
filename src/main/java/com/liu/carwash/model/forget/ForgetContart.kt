/*
 * Defines the contract for the forget-password feature. The Presenter takes field maps, the Model
 * turns each map into a network Observable, and the View gets a success and failure callback for
 * each of the three requests.
 */
package com.liu.carwash.model.forget

import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response
import io.reactivex.Observable

interface ForgetContart {
    interface Presenter : BasePresenter{
        fun sendSms(fields: MutableMap<String, String>)

        fun userForgetPws(files: MutableMap<String, String>)

        fun forgetPayPassword(files: MutableMap<String, String>)
    }

    interface Model{
        /**
         * Each call yields an Observable of a Response wrapping a String, which the presenter
         * unwraps before the View hears the outcome.
         */
        fun sendSms(fields: MutableMap<String, String>): Observable<Response<String>>

        fun userForgetPws(files: MutableMap<String, String>): Observable<Response<String>>

        fun forgetPayPassword(files: MutableMap<String, String>): Observable<Response<String>>
    }

    interface View{
        fun sendSmsSuccess()
        fun sendSmsFail(errorMsg: String)

        fun userForgetPwsSuccess()
        fun userForgetPwsFail(errorMsg: String)

        fun forgetPayPasswordSuccess()
        fun forgetPayPasswordFail(errorMsg: String)
    }
}

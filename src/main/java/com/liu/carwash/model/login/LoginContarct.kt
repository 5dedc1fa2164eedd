/*
 * Defines the login contract: the Model fetches and stores, the View receives the outcome, and the
 * Presenter starts the request from a field map.
 */
package com.liu.carwash.model.login

import com.liu.carwash.model.response.LoginResponse
import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

interface LoginContarct {
    interface Model{
        /**
         * The request is sent only once something subscribes to the returned Observable.
         */
        fun login(fields: Map<String, String>): Observable<Response<LoginResponse>>
        fun saveCookies(bean: LoginResponse)
    }
    interface View{
        fun loginSuccess()
        fun loginFail(errorMsg:String)
    }
    interface Presenter:BasePresenter{
        fun login(fields: Map<String, String>)
    }
}

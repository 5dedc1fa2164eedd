/*
 * Delegates the login request to the shared network manager's request interface. It also persists
 * the token and member values from a successful response into shared preferences.
 */
package com.liu.carwash.model.login

import com.liu.carwash.model.response.LoginResponse
import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils

import io.reactivex.Observable

class LoginModel:LoginContarct.Model {
    override fun login(fields: Map<String, String>): Observable<Response<LoginResponse>> {
        return NetWorkManager.getInstance().getRequest()!!.userLogin(fields)
    }

    override fun saveCookies(bean: LoginResponse) {
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN,bean.token)
        // The member value is stored under the PHONE key.
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE,bean.member)
    }
}

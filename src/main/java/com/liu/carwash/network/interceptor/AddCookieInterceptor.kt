/*
 * An OkHttp interceptor that, once a user id is stored, looks up a cookie string saved under the
 * request's host name and attaches it as a Cookie header before sending.
 */
package com.liu.carwash.network.interceptor

import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import okhttp3.Interceptor
import okhttp3.Response

class AddCookieInterceptor : Interceptor {
    private var cookies: String? = null
    private val COOKIE_NAME = "Cookie"
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()
        val builder = request.newBuilder()
        val USER_ID = SharedPreferencesUtils.getString(SharePreferencesContants.USER_ID)
        // Both checks must pass; with no stored USER_ID the request goes out unchanged.
        if (host.isNotEmpty() && USER_ID.isNotEmpty()) {
            cookies = SharedPreferencesUtils.getString(host)
            // Also stores the looked-up value under the key "Cookie", even when it is empty.
            SharedPreferencesUtils.saveValue(COOKIE_NAME,cookies!!)
            if (cookies!!.isNotEmpty()) builder.addHeader(COOKIE_NAME, cookies!!)
        }
        return chain.proceed(builder.build())
    }
}

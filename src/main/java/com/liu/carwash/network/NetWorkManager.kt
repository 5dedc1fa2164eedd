/*
 * Process-wide holder of the Retrofit service Request, which is built on the first read of
 * request. The OkHttp client runs AddCookieInterceptor, then a token-header interceptor, then
 * DataIsNullInterceptor. The token is read from shared preferences on every call, so a newly
 * stored token applies without a rebuild. The base URL is read from Request.HOST only at that
 * first read, so HOST must be set before any request.
 */
package com.liu.carwash.network

import com.liu.carwash.network.interceptor.AddCookieInterceptor
import com.liu.carwash.network.interceptor.DataIsNullInterceptor
import com.liu.carwash.network.request.Request
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetWorkManager private constructor() {

    @get:JvmName("request")
    val request: Request? by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(AddCookieInterceptor())
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("token", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
                    .build())
            })
            .addInterceptor(DataIsNullInterceptor())
            .build()
        Retrofit.Builder()
            .client(client)
            .baseUrl(Request.HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Request::class.java)
    }

    fun getRequest(): Request? = request

    companion object {
        @get:JvmName("instance")
        val instance: NetWorkManager = NetWorkManager()

        fun getInstance(): NetWorkManager = instance
    }
}

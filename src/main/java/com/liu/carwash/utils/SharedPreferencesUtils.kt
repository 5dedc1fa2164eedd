/*
 * Stores and reads strings in the private preferences file "carwash", fetched on each call;
 * MyApplication.instance must already be set or the !! throws, and a missing key reads as an empty
 * string.
 */
package com.liu.carwash.utils

import android.content.Context
import com.liu.carwash.application.MyApplication

object SharedPreferencesUtils {
    private val sp get() = MyApplication.instance!!.getSharedPreferences("carwash", Context.MODE_PRIVATE)

    fun saveValue(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getString(key: String): String = sp.getString(key, "")!!
}

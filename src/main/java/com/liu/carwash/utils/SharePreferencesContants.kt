/*
 * Preference key strings for the token, phone and user id.
 */
package com.liu.carwash.utils

object SharePreferencesContants {
    const val TOKEN = "token"
    const val PHONE = "phone"
    const val USER_ID = "user_id"
}

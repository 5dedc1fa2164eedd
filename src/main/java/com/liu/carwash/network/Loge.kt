/*
 * Top-level helper that logs every message at error level.
 */
package com.liu.carwash.network

import android.util.Log

fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}

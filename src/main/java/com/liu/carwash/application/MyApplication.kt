/*
 * Records the running Application in instance and registers the top-activity tracker when the
 * process starts.
 */
package com.liu.carwash.application

import android.app.Application
import com.liu.carwash.utils.AcitivityManager

class MyApplication : Application() {

    companion object {
        var instance: MyApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AcitivityManager.instance.init(this)
    }
}

/*
 * Tracks the most recently resumed activity after init registers this object with the Application,
 * which MyApplication.onCreate does. Only onActivityResumed updates the reference, and it holds
 * the activity weakly. topActivity throws if no activity has resumed yet or the last one has been
 * garbage collected.
 */
package com.liu.carwash.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class AcitivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    private var top: WeakReference<Activity>? = null
    val topActivity: Activity get() = top!!.get()!!

    fun init(app: Application) = app.registerActivityLifecycleCallbacks(this)

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        val instance = AcitivityManager()
    }
}

// Stand-in for AMap's AMapLocationClient (its SDK needs native libraries): reports the device's last known location.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private lateinit var listener: AMapLocationListener
    private val report = Runnable { listener.onLocationChanged(lastKnownLocation()) }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option!!
    }

    /**
     * Posts one report of the last known location, unlike AMap's client, which by default keeps
     * reporting fresh fixes until stopped.
     */
    fun startLocation() {
        handler.post(report)
    }

    fun stopLocation() {
        handler.removeCallbacks(report)
    }

    fun onDestroy() {
        stopLocation()
    }

    private fun lastKnownLocation(): AMapLocation {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            option.locationMode.providers.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            return failure(12, "缺少定位权限")
        }
        return if (location != null) AMapLocation(location) else failure(13, "定位失败，没有可用的定位信息")
    }

    private fun failure(code: Int, info: String) = AMapLocation(Location("")).apply {
        errorCode = code
        errorInfo = info
    }
}

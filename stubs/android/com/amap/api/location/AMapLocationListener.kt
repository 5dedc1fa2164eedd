// Stand-in for AMap's AMapLocationListener (not usable here): receives the location client's reports.
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(amapLocation: AMapLocation?)
}

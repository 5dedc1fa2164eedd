// Stand-in for AMap's AMapLocationClientOption (not usable here): the location mode, as the device providers it asks.
package com.amap.api.location

import android.location.LocationManager

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy

    enum class AMapLocationMode(vararg val providers: String) {
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }
}

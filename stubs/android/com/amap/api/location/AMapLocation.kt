// Stand-in for AMap's AMapLocation (not usable here): a device location with AMap's error code and text.
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location) {
    var errorCode = 0
    var errorInfo = ""
}

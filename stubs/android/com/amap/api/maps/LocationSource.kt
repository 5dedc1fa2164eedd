// Stand-in for AMap's LocationSource (not usable here): what the map starts and stops for its my-location layer.
package com.amap.api.maps

import android.location.Location

interface LocationSource {
    fun activate(listener: OnLocationChangedListener?)

    fun deactivate()

    fun interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }
}

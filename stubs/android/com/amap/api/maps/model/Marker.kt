// Stand-in for AMap's Marker (not usable here): a marker kept by the map.
package com.amap.api.maps.model

import com.amap.api.maps.AMap

class Marker internal constructor(private val map: AMap, val options: MarkerOptions) {
    var rotateAngle = 0f

    fun setPosition(position: LatLng) {
        options.position(position)
    }

    fun destroy() {
        map.markers.remove(this)
    }
}

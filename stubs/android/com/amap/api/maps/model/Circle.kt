// Stand-in for AMap's Circle (not usable here): a circle kept by the map.
package com.amap.api.maps.model

class Circle internal constructor(val options: CircleOptions) {
    fun setCenter(center: LatLng) {
        options.center(center)
    }

    fun setRadius(radius: Double) {
        options.radius(radius)
    }
}

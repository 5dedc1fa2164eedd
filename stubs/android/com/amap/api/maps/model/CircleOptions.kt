// Stand-in for AMap's CircleOptions (not usable here): a circle's center and radius in metres.
package com.amap.api.maps.model

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set

    fun center(center: LatLng) = apply { this.center = center }

    fun radius(radius: Double) = apply { this.radius = radius }

    fun strokeWidth(width: Float) = this

    fun fillColor(color: Int) = this

    fun strokeColor(color: Int) = this
}

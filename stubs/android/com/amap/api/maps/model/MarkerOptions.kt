// Stand-in for AMap's MarkerOptions (not usable here): a marker's place and icon.
package com.amap.api.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }

    fun anchor(u: Float, v: Float) = this
}

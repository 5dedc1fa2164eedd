// Stand-in for AMap's map (its renderer needs native libraries): keeps markers and circles, and starts the location source.
package com.amap.api.maps

import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

class AMap {
    val uiSettings = UiSettings()
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    private var locationSource: LocationSource? = null

    var isMyLocationEnabled = false
        set(value) {
            field = value
            if (value) locationSource?.activate { } else locationSource?.deactivate()
        }

    fun setLocationSource(source: LocationSource) {
        locationSource = source
    }

    fun setMyLocationType(type: Int) {
    }

    /**
     * The listener is dropped, so marker taps never reach it, unlike AMap, which calls it when a
     * marker is tapped.
     */
    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
    }

    fun moveCamera(update: CameraUpdate) {
    }

    fun addMarker(options: MarkerOptions) = Marker(this, options).also { markers.add(it) }

    fun addCircle(options: CircleOptions) = Circle(options).also { circles.add(it) }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    class UiSettings {
        var isMyLocationButtonEnabled = true
        var isZoomControlsEnabled = true
    }

    companion object {
        const val LOCATION_TYPE_LOCATE = 1
    }
}

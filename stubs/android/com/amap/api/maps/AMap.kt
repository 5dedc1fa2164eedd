// Stand-in for AMap's map (its renderer needs native libraries): keeps markers, circles and the camera, and starts the location source.
package com.amap.api.maps

import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

class AMap {
    val uiSettings = UiSettings()
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    var target: LatLng? = null
        private set
    var zoom = 10f
        private set
    private var locationSource: LocationSource? = null
    private var markerClickListener: OnMarkerClickListener? = null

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

    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom ?: zoom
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

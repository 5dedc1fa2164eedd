// Stand-in for AMap's CameraUpdateFactory (not usable here): camera moves to a point, with or without a zoom.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float?)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)

    fun changeLatLng(latLng: LatLng) = CameraUpdate(latLng, null)
}

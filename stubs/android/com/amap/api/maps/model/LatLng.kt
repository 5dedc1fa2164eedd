// Stand-in for AMap's LatLng (not usable here): a point on the map.
package com.amap.api.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

/*
 * Turns a map Marker to follow the device heading from the orientation sensor. Readings arrive
 * between registerSensorListener and unRegisterSensorListener, and the angle is tracked even while
 * the marker is null. onSensorChanged adds the display rotation to the azimuth, wraps at 360 and
 * skips changes under 3 degrees.
 */
package com.liu.carwash.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import com.amap.api.maps.model.Marker
import kotlin.math.abs

class SensorEventHelper(private val context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var marker: Marker? = null
    private var angle = 0f
    private var lastTime = 0L

    fun registerSensorListener() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun unRegisterSensorListener() = sensorManager.unregisterListener(this)

    fun setCurrentMarker(marker: Marker?) {
        this.marker = marker
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // lastTime moves only when an angle is applied, so skipped events never restart the 100 ms
        // window.
        if (System.currentTimeMillis() - lastTime < 100) return
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation * 90
        val x = (event.values[0] + rotation) % 360
        if (abs(angle - x) < 3f) return
        angle = x
        // With an azimuth of 350 and the display turned once (90): (350 + 90) % 360 = 80, so the
        // marker gets 280.
        marker?.rotateAngle = 360 - angle
        lastTime = System.currentTimeMillis()
    }
}

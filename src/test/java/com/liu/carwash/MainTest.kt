/*
 * Logs the seeded worker in against the local server, starts MainActivity and drives its three tab
 * fragments, which are looked up by the tags "0", "1" and "2". The until() helper pumps the main
 * looper until network replies have reached the views. Each test then edits the server's user
 * record, or reads it back, to prove that a tab fetches again or that saved settings arrived.
 */
package com.liu.carwash

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.liu.carwash.activity.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_receipt.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest : ServerTest() {
    /**
     * Login runs first so its saved token is already in place when setup() takes the activity
     * through create, start and resume.
     */
    private fun main(): MainActivity {
        login()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * A tag whose fragment was never added yields null and is dropped, so right after launch only
     * index 0 can appear.
     */
    private fun MainActivity.shown() = (0..2).filter { supportFragmentManager.findFragmentByTag("$it")?.isHidden == false }

    /** Tabs show one fragment each; "我的款项" on the personal tab opens the assets tab, which reloads its balance. */
    @Test
    fun tabsSwitchAndFundsOpensAssets() {
        val activity = main()
        assertEquals(listOf(0), activity.shown())
        activity.tvAssets.performClick()
        // This view is kept so the final check can prove that the same fragment reloads rather
        // than a new one being built.
        val assets = activity.supportFragmentManager.findFragmentByTag("1")!!.requireView()
        until { assets.findViewById<TextView>(R.id.tvAmount).text == "258.00" }
        activity.tvPersonal.performClick()
        assertEquals(listOf(2), activity.shown())
        // The change only reaches the screen through a new fetch: 258.00 − 8 gives the 250.00
        // awaited at the end.
        server.users["13800000000"]!!.balance -= 8.toBigDecimal()
        activity.supportFragmentManager.findFragmentByTag("2")!!.requireView().findViewById<View>(R.id.reFunds).performClick()
        assertEquals(listOf(1), activity.shown())
        until { assets.findViewById<TextView>(R.id.tvAmount).text == "250.00" }
    }

    /** Order taking: shows the settings, saves them, reports the location, refuses a too-long distance, stops. */
    @Test
    fun receiptSettingsPositionAndStop() {
        val app = RuntimeEnvironment.getApplication()
        // Permission and a last known fix must both exist before MainActivity starts, or there is
        // no position to report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47 })
        val activity = main()
        val u = server.users["13800000000"]!!
        // Both conditions are awaited together because the rank and the reported position come
        // back in separate replies; the server keeps coordinates as strings.
        until { activity.tvRank.text == "洗车师" && u.lat == "31.23" }
        assertEquals("121.47", u.lon)
        // Seeded state: today and tomorrow on, the day after off.
        assertTrue(activity.cbToday.isChecked && activity.cbTomorrow.isChecked && !activity.cbAfterDay.isChecked)
        assertEquals("5" to "最大5", activity.etDistance.text.toString() to activity.etDistance.hint.toString())
        activity.cbToday.isChecked = false
        activity.cbAfterDay.isChecked = true
        activity.etDistance.setText("4")
        activity.tvSave.performClick()
        until { toast() == "设置成功" }
        // The server keeps each day as a "0"/"1" flag and the distance as text.
        assertEquals(listOf("0", "1", "1", "4"), listOf(u.today, u.tomorrow, u.after_day, u.distance))
        activity.etDistance.setText("6")
        activity.tvSave.performClick()
        // 6 exceeds the maximum of 5 shown in the hint, so the save is refused and the stored "4"
        // stays.
        until { toast() == "接单距离不能超过5公里" }
        assertEquals("4", u.distance)
        activity.tvStop.performClick()
        until { toast() == "已停止接单" && !activity.cbTomorrow.isChecked }
        assertFalse(activity.cbToday.isChecked || activity.cbAfterDay.isChecked)
        // Stopping clears all three day flags on the server as well as in the view.
        assertEquals(listOf("0", "0", "0"), listOf(u.today, u.tomorrow, u.after_day))
    }
}

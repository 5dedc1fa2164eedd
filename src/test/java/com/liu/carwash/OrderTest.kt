/*
 * Robolectric tests for the order screens: the paged and tabbed order list, an order's details
 * with calling and map links, uploading and deleting service photos, and the map screen's distance
 * dialog and navigation. The top-level helpers screen() and pickPicture() start an activity with
 * intent extras and answer its gallery request with a real PNG, so uploads reach the server.
 * rows() forces a layout pass so that RecyclerView children exist to click. Tests set up orders or
 * the device position first, then check what the server's order records hold.
 */
package com.liu.carwash

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import carwash.server.Order
import com.liu.carwash.model.fragment.personal.activity.DetailsActivity
import com.liu.carwash.model.fragment.personal.activity.OrderDetailsActivity
import com.liu.carwash.model.fragment.personal.activity.OrderListActivity
import com.liu.carwash.view.MyDialogFragment
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.android.synthetic.main.activity_order_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * fill configures the intent before setup() runs the activity to its resumed state.
 */
fun <T : Activity> screen(c: Class<T>, fill: Intent.() -> Unit = {}) =
    Robolectric.buildActivity(c, Intent(RuntimeEnvironment.getApplication(), c).apply(fill)).setup().get()

/** Answers the gallery intent just started by [a] with a small real picture. */
fun pickPicture(a: Activity) {
    // A 2×2 PNG is enough for the app to read and upload. nextStartedActivity is consumed here, so
    // call this once per pick, right after the request.
    val f = File(a.cacheDir, "p.png").apply { outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
    shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
}

@RunWith(RobolectricTestRunner::class)
class OrderTest : ServerTest() {
    private fun rows(rv: RecyclerView): List<View> {
        // A measure spec of 0 means unspecified, so the list takes its full height; the 2000×9000
        // bounds then let it bind as many rows as it has.
        rv.measure(0, 0); rv.layout(0, 0, 2000, 9000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Windows are appended as they are added, so the last one is the most recently shown popup.
     */
    private fun popup() = WindowManagerGlobal.getInstance().windowViews.last()

    @Test
    fun listTabsPagesAndOpens() {
        login()
        // Adds orders 1100 to 1111 to tab 0's set, so it runs past one page.
        repeat(12) { (server.orders as MutableList).add(Order(id = "${1100 + it}", uid = "1", phone = "13700000000", money = "1", state = "3")) }
        val a = screen(OrderListActivity::class.java) { putExtra("selection", 0) }
        val rv = a.findViewById<RecyclerView>(R.id.recycOrder)
        // A page holds 10 rows.
        until { rows(rv).size == 10 }
        val r = rows(rv)[1]
        // The middle four digits of the owner's phone are masked.
        assertEquals("137****5602", r.text(R.id.tvNumber))
        assertEquals("45.00元", r.text(R.id.tvElement))
        assertEquals("待接单", r.text(R.id.tvStates))
        whileDown { a.smartRefresh.autoLoadmore() } // a failed load-more keeps the page
        // Each load-more appends the next page: 10, then 20, then the last single order gives 21;
        // refresh drops back to the first page of 10.
        a.smartRefresh.autoLoadmore(); until { rv.adapter!!.itemCount == 20 }
        a.smartRefresh.autoLoadmore(); until { rv.adapter!!.itemCount == 21 }
        a.smartRefresh.autoRefresh(); until { rv.adapter!!.itemCount == 10 }
        a.mytab.getTabAt(1)!!.select(); until { rv.adapter!!.itemCount == 2 }
        rows(rv)[0].findViewById<View>(R.id.tvMap).performClick()
        assertEquals("北京市西城区金融大街15号", shadowOf(a).nextStartedActivity.getStringExtra("address"))
        rows(rv)[0].performClick()
        // Clicking a row passes the order id on to the next screen.
        assertEquals("1004", shadowOf(a).nextStartedActivity.getStringExtra("id"))
        // rows() is called so tab 3's single order is bound to a row, and that row is recycled
        // when tab 0 comes back.
        a.mytab.getTabAt(3)!!.select(); until { rv.adapter!!.itemCount == 1 }; rows(rv)
        a.mytab.getTabAt(0)!!.select(); until { rv.adapter!!.itemCount == 10 } // the row that showed 1009's badge shows 1001
        // The reused row must not keep the state badge's background from its earlier binding.
        assertEquals(null, rows(rv)[0].findViewById<View>(R.id.tvState).background)
        server.orders.first { it.id == "1009" }.state = "3"
        // 1009 was tab 3's only order, so moving it to state "3" leaves the tab empty.
        a.mytab.getTabAt(3)!!.select(); until { a.notData.visibility == View.VISIBLE }
    }

    @Test
    fun detailsShowAndCall() {
        login()
        // imgs is a comma-separated list of paths, so this gives the two photo items checked
        // below.
        server.orders.first { it.id == "1006" }.imgs = "/uploads/a.png,/uploads/b.png"
        val a = screen(OrderDetailsActivity::class.java) { putExtra("id", "1006"); putExtra("state", "3") }
        until { a.tvOrder.text.isNotEmpty() }
        assertEquals("订单编号：CW202612070006", a.tvOrder.text.toString())
        // The number is masked on screen, yet calling below dials the full one.
        assertEquals("车主电话：137****5606", a.tvTelephone.text.toString())
        assertEquals("88.00元", a.tvElement.text.toString())
        assertEquals("已完成", a.tvState.text.toString())
        assertEquals(2, a.recycPhoto.adapter!!.itemCount)
        a.ivTelephone.performClick()
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否联系车主", d.findViewById<TextView>(R.id.tvCount).text.toString())
        d.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("tel:13712345606", shadowOf(a).nextStartedActivity.data.toString())
        a.ivLocation.performClick()
        assertEquals("北京市丰台区丽泽路18号", shadowOf(a).nextStartedActivity.getStringExtra("address"))
    }

    @Test
    fun servicePhotosSaveAndDelete() {
        login()
        val o = server.orders.first { it.id == "1003" }
        val a = screen(OrderDetailsActivity::class.java) { putExtra("id", "1003"); putExtra("state", "2") }
        until { a.tvOrder.text.isNotEmpty() }
        // The last child of the after-photo strip opens the dialog fragment; its tvPhoto starts
        // the gallery pick answered by pickPicture().
        a.ispAfter.getChildAt(a.ispAfter.childCount - 1).performClick(); until { a.supportFragmentManager.findFragmentByTag("DialogFragments") != null }
        (a.supportFragmentManager.findFragmentByTag("DialogFragments") as MyDialogFragment).requireView().findViewById<View>(R.id.tvPhoto).performClick(); pickPicture(a)
        until { o.after_imgs.isNotEmpty() }
        // The before and after add buttons open a popup window rather than a dialog fragment.
        a.beforeAdd.performClick(); popup().findViewById<View>(R.id.tvPicture).performClick(); pickPicture(a)
        until { o.before_imgs.isNotEmpty() }
        a.afterAdd.performClick(); popup().findViewById<View>(R.id.tvPicture).performClick(); pickPicture(a)
        // A second after-photo turns after_imgs into a comma-joined pair.
        until { o.after_imgs.contains(",") }
        val after = o.after_imgs.split(",")
        val n = WindowManagerGlobal.getInstance().windowViews.size
        rows(a.afterRv)[1].performClick()
        // Clicking a photo row adds one window.
        assertEquals(n + 1, WindowManagerGlobal.getInstance().windowViews.size)
        // Deleting the first row removes after[0] on the server, leaving after[1].
        rows(a.afterRv)[0].findViewById<View>(R.id.ivDelete).performClick(); until { o.after_imgs == after[1] }
        rows(a.afterRv)[0].findViewById<View>(R.id.ivDelete).performClick(); until { o.after_imgs.isEmpty() }
        // A fresh screen for the same order shows what was saved: one before-photo and no
        // after-photos.
        val b = screen(OrderDetailsActivity::class.java) { putExtra("id", "1003"); putExtra("state", "2") }
        until { b.beforeImgs.isNotEmpty() }
        assertEquals(listOf(o.before_imgs), b.beforeImgs.map { it.url })
        assertEquals(0, b.afterImgs.size)
    }

    private fun map(lon: String, lat: String): DetailsActivity {
        val a = screen(DetailsActivity::class.java) { putExtra("address", "望京街9号"); putExtra("service_name", "精致洗车"); putExtra("lon", lon); putExtra("lat", lat) }
        // Both markers must be placed before the dialog and the circle are checked.
        until { a.aMap!!.markers.size == 2 }
        assertEquals(1, a.aMap!!.circles.size)
        return a
    }

    /** The app, with location allowed and a last known fix for the device. */
    private fun located() = RuntimeEnvironment.getApplication().also { app ->
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9087; longitude = 116.4623 })
    }

    private fun dialog(id: Int) = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun mapDistanceAndNavigation() {
        val app = located()
        // Destination equals the device fix, so the distance is 0.0km.
        val a = map("116.4623", "39.9087")
        assertEquals("望京街9号", dialog(R.id.tvAddress))
        assertEquals("项目：精致洗车", dialog(R.id.tvSever))
        assertEquals("距离洗车地点0.0km/已到达", dialog(R.id.tvDistance) + "/" + dialog(R.id.tvState))
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvStartup).performClick()
        assertEquals("您尚未安装高德地图", toast())
        // Without the navigation package the button shows a toast and opens its market page.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(a).nextStartedActivity.data.toString())
        val b = map("116.4812", "39.9965")
        // About 9.9km separates the two points.
        assertEquals("距离洗车地点9.9km/已出发", dialog(R.id.tvDistance) + "/" + dialog(R.id.tvState))
        // Once the package is installed, the same button starts a navigation URI instead.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvStartup).performClick()
        assertTrue(shadowOf(b).nextStartedActivity.data.toString().startsWith("androidamap://navi?"))
    }

    @Test
    fun mapOneDialogAndReturn() {
        val app = located()
        // The controller is kept so the screen can be paused and resumed.
        val c = Robolectric.buildActivity(DetailsActivity::class.java, Intent(app, DetailsActivity::class.java).putExtra("lon", "116.4812").putExtra("lat", "39.9965")).setup()
        val shown = { ShadowDialog.getShownDialogs().filter { it.isShowing } }
        until { c.get().aMap!!.markers.size == 2 }
        assertEquals(1, shown().size)
        c.pause().resume(); c.get().activate { } // as AMap's map does when the screen comes back
        // A second circle shows that the location callback ran again after the resume.
        until { c.get().aMap!!.circles.size == 2 }
        // Even so, only one distance dialog is showing.
        assertEquals(listOf("距离洗车地点9.9km"), shown().map { it.findViewById<TextView>(R.id.tvDistance).text.toString() })
    }
}

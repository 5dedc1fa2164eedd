/*
 * Shows a wash order's destination on an AMap map next to the device's live position, and offers a
 * dialog with the order details and a button that hands navigation to the external AMap app.
 * onCreate reads the order from the launching intent, then init binds the map and registers this
 * activity as its LocationSource. The location layer enabled in setUpMap drives activate and
 * deactivate, and each fix then arrives in onLocationChanged, which recomputes the distance and
 * moves the marker and circle. Lifecycle calls are forwarded to the MapView, and onPause also
 * stops location and resets mFirstFix.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.liu.carwash.R
import com.liu.carwash.utils.SensorEventHelper
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_details.*
import java.net.URISyntaxException
import kotlin.math.roundToInt

/**
 * Acts as the map's location source and as the location client's listener, so fixes flow from the
 * client through onLocationChanged into the map overlays.
 */
class DetailsActivity : AppCompatActivity(), LocationSource, AMapLocationListener {
    //声明AMapLocationClient类对象
    private var mlocationClient: AMapLocationClient? = null
    //声明mLocationOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Created in init and onResume and dropped in onPause; it rotates the current-position marker
     * once setCurrentMarker is given it.
     */
    private var mSensorHelper: SensorEventHelper? = null
    /**
     * The accuracy circle and the position marker exist only after the first fix and are updated
     * in place on later fixes.
     */
    private var mCircle: Circle? = null
    private var mLocMarker: Marker? = null

    /**
     * Destination marker for the order; it is added at most once because addEndMarker returns
     * early when it is already set.
     */
    private var mEndLocMarker: Marker? = null

    /**
     * Both colours have alpha 0, so the accuracy circle is drawn fully transparent.
     */
    private val STROKE_COLOR = Color.argb(0, 0, 0, 0)
    private val FILL_COLOR = Color.argb(0, 0, 0, 0)

    /**
     * Selects between building the overlays on a fix and moving them; reset in onPause so the next
     * fix after resuming re-zooms and re-shows the dialog.
     */
    private var mFirstFix = false
    /**
     * Holds the open details dialog so showNormalDialog can dismiss it before opening a new one.
     */
    private var mDialog: AlertDialog? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    // 地球半径（千米）
    var EARTH_RADIUS: Double = 6378.137


    var address: String? = ""
    var service_name: String? = ""
    var lon: String? = ""
    var lat: String? = ""
    /**
     * Distance in km as text, set on each successful fix; it stays empty until then.
     */
    var distance: String? = ""//距离
    var type: String? = ""

    var aMap: AMap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        // The MapView must receive onCreate before its map is used in init.
        mapView.onCreate(savedInstanceState ) // 此方法必须重写

        StatusBarUtil.setTranslucentStatus(this)
        address = intent.getStringExtra("address")
        service_name = intent.getStringExtra("service_name")


        lon = intent.getStringExtra("lon")
        lat = intent.getStringExtra("lat")

        type = intent.getStringExtra("type")

        initView()

        init()
    }

    private fun init() {
        if (aMap == null) {
            aMap = mapView.map
            setUpMap()
        }
        mSensorHelper = SensorEventHelper(this)
        if (mSensorHelper != null) {
            mSensorHelper!!.registerSensorListener()
        }


        // Any marker click reopens the details dialog; returning false keeps the library's default
        // marker click handling.
        aMap!!.setOnMarkerClickListener { marker ->
            showNormalDialog()
            false
        }

    }

    private fun initView() {
        ivBack.setOnClickListener {
            this.finish()
        }
        tvTitle.setText("接单详情")



    }

    fun showNormalDialog() {


        // Places the destination marker on the first call only, since addEndMarker ignores later
        // calls.
        addEndMarker(LatLng(lat!!.toDouble(), lon!!.toDouble()))
        val builder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.details_dialog_view, null)
        view.findViewById<TextView>(R.id.tvAddress).setText(address)
        view.findViewById<TextView>(R.id.tvSever).setText("项目：" + service_name)
        // Before the first fix distance is empty, so only the unit is shown.
        view.findViewById<TextView>(R.id.tvDistance).setText("距离洗车地点" + distance.toString() + "km")
        // The arrival state is set only once a distance exists: 1 km or less reads as arrived,
        // anything farther as departed.
        if (distance != "") {
            if (distance!!.toDouble() <= 1){
                view.findViewById<TextView>(R.id.tvState).setText("已到达")
            }else{
                view.findViewById<TextView>(R.id.tvState).setText("已出发")
            }
        }

        if (type == "已完成") {
            view.findViewById<TextView>(R.id.tvObtain).setText("已获取")
        }else{
            view.findViewById<TextView>(R.id.tvObtain).setText("未获取")
        }

        // Dismissing the previous dialog keeps repeated calls from onResume, the first fix and
        // marker clicks from stacking dialogs.
        mDialog?.dismiss()
        val dialog = builder.create()
        mDialog = dialog
        view.findViewById<TextView>(R.id.tvStartup).setOnClickListener {
            dialog.dismiss()
            // Coordinates are passed as latitude then longitude, matching checkGaodeMap's
            // parameter order.
            checkGaodeMap(lat!!.toDouble(), lon!!.toDouble(), address!!)
        }
        dialog.setView(view)

        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)

        //背景透明
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        //显示对话框
        dialog.show()
    }

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        aMap!!.setLocationSource(this)// 设置定位监听
        aMap!!.uiSettings.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
        aMap!!.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap!!.uiSettings.isZoomControlsEnabled = false //隐藏缩放按钮
        aMap!!.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != mLocMarker) {
            mLocMarker!!.destroy()
        }
        mapView.onDestroy()

        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }

    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        if (mSensorHelper == null) {
            mSensorHelper = SensorEventHelper(this)
        }
        if (mSensorHelper != null) {
            mSensorHelper!!.registerSensorListener()
            // The dialog is shown on every resume, before any location fix arrives.
            showNormalDialog()

        }
    }

    override fun onPause() {
        super.onPause()
        if (mSensorHelper != null) {
            mSensorHelper!!.unRegisterSensorListener()
            mSensorHelper!!.setCurrentMarker(null)
            mSensorHelper = null
        }
        mapView.onPause()
        // Stops and destroys the location client, so activate creates a fresh one after resuming.
        deactivate()
        mFirstFix = false

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }


    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        // The client is built only when none exists; deactivate clears it to null, which lets this
        // branch run again.
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

            //设置定位参数
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()//启动定位
        }


    }


    override fun onLocationChanged(amapLocation: AMapLocation?) {

        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.errorCode == 0) {
                val location = LatLng(amapLocation.latitude, amapLocation.longitude)
                // The current position is the first pair and the order's position the second, both
                // given longitude first as getDistance expects.
                distance = getDistance(amapLocation.longitude,amapLocation.latitude, lon!!.toDouble(), lat!!.toDouble()).toString()

                if (!mFirstFix) {
                    mFirstFix = true
                    // On the first fix after start or resume a new circle is added, while
                    // addMarker keeps an existing marker and returns early.
                    addCircle(location, amapLocation.getAccuracy().toDouble())//添加定位精度圆
                    addMarker(location)//添加定位图标
                    showNormalDialog()
                    mSensorHelper!!.setCurrentMarker(mLocMarker)//定位图标旋转
                    // Only the first fix zooms to level 18; later fixes just pan the camera to
                    // keep the zoom the user chose.
                    aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f))
                } else {
                    mCircle!!.setCenter(location)
                    mCircle!!.setRadius(amapLocation.getAccuracy().toDouble())
                    mLocMarker!!.setPosition(location)
                    aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(location))
                }
            } else {
                // Fixes with a non-zero error code are logged and otherwise ignored, leaving the
                // overlays where they were.
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            // Stopping before onDestroy halts updates, and the null assignment below marks the
            // client as gone for activate.
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }


    /**
     * 添加精度圆
     */
    private fun addCircle(latlng: LatLng, radius: Double) {
        val options = CircleOptions()
        options.strokeWidth(1f)
        options.fillColor(FILL_COLOR)
        options.strokeColor(STROKE_COLOR)
        options.center(latlng)
        options.radius(radius)
        mCircle = aMap!!.addCircle(options)
    }

    /**
     * 添加图标
     */
    private fun addMarker(latlng: LatLng) {
        if (mLocMarker != null) {
            return
        }
        val options = MarkerOptions()
        // Anchoring at the centre keeps the icon centred on the coordinate, which matters when the
        // sensor helper rotates it.
        val icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.navi_map_gps_locked))
        options.icon(icon)
        options.anchor(0.5f, 0.5f)
        options.position(latlng)
        mLocMarker = aMap!!.addMarker(options)
    }

    /**
     * 添加终点图标
     */
    private fun addEndMarker(latlng: LatLng) {
        if (mEndLocMarker != null) {
            return
        }
        val options = MarkerOptions()
        val icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.icon_locating_red))
        options.icon(icon)
        options.anchor(0.5f, 0.5f)
        options.position(latlng)
        mEndLocMarker = aMap!!.addMarker(options)
    }

    /**
     * Haversine great-circle distance in km using the equatorial radius, rounded to four decimals
     * and then to one. Example: 1.23456 km becomes 1.2346, then 12.346 rounds to 12 and gives 1.2.
     */
    fun getDistance(longitude1: Double, latitude1: Double, longitude2: Double, latitude2: Double): Double {
        val Lat1 = rad(latitude1) // 纬度
        val Lat2 = rad(latitude2)
        val latDiff = Lat1 - Lat2//两点纬度差
        val lonDiff = rad(longitude1) - rad(longitude2) // 经度差
        var c = Math.pow(Math.sin(latDiff / 2), 2.0)
        c += Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(lonDiff / 2), 2.0)
        var s = 2 * Math.asin(Math.sqrt(c))
        s *= EARTH_RADIUS//EARTH_RADIUS为地球半径
        s = (s * 10000.0).roundToInt() / 10000.0
        s = (s * 1000.0/100).roundToInt() / 10.0
        return s
    }

    fun rad(d: Double): Double {
        return d * Math.PI / 180.0
    }


    /*---高德地图导航*/
    fun checkGaodeMap(latitude: Double, longtitude: Double, address: String) {
        // The AMap app's package is looked for among installed packages; if it is missing the user
        // is sent to the store page for it.
        if (isInstallApk("com.autonavi.minimap")) {
            try {
                // Builds an androidamap navi URI with the URL-encoded address as the POI name and
                // dev=0; a malformed URI is only logged.
                val intent = Intent.getIntent(
                        "androidamap://navi?sourceApplication=&poiname="
                                + Uri.encode(address) + "&lat=" + latitude + "&lon="
                                + longtitude + "&dev=0")
                // Replaces this activity's own intent with the navigation intent; the extras were
                // already read in onCreate.
                setIntent(intent)
                startActivity(intent)

            } catch (e: URISyntaxException) {
                Log.e("intent", e.message)
            }
        } else {
            ToastUtil.showShortToast("您尚未安装高德地图")
            val uri = Uri.parse("market://details?id=com.autonavi.minimap")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }


    fun isInstallApk(name: String): Boolean {
        // Scans the installed package list linearly and compares each name exactly.
        val packages = packageManager.getInstalledPackages(0)
        for (i in packages.indices) {
            if (packages[i].packageName == name) {
                return true
            }
        }
        return false
    }
}

/*
 * Settings tab for taking orders. It loads the current receive settings on creation and each time
 * MainActivity shows it again. It also saves the three day checkboxes and the distance, stops
 * taking orders, and reports the device position once. Each settings request is paired with
 * initDialog, which shows a new loading dialog and stores it in dialogs; the matching callback
 * dismisses whichever dialog dialogs then holds. The position comes from AMapLocationClient and
 * goes through the presenter without a dialog.
 */
package com.liu.carwash.model.fragment.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.liu.carwash.R
import com.liu.carwash.model.fragment.receipt.contarct.ReceiptContarct
import com.liu.carwash.model.fragment.receipt.contarct.ReceiptModel
import com.liu.carwash.model.fragment.receipt.contarct.ReceiptPresenter
import com.liu.carwash.model.response.ReceiveSetResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog

import kotlinx.android.synthetic.main.fragment_receipt.*

class ReceiptFragment : Fragment(), ReceiptContarct.View {

    // Built on first use, with this fragment as the view and the shared scheduler singleton.
    private val presenter by lazy { ReceiptPresenter(ReceiptModel(), this, SchedulerProvider.getInstatnce()!!) }

    private var dialogs: LoadingDialog? = null

    private var locationClient: AMapLocationClient? = null

    // onHiddenChanged fires only on hide and show, not on the first add. initView therefore does
    // the first load, and this reloads when the user returns to the tab.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.getReceive()
            initDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_receipt, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        presenter.getReceive()
        initDialog()
        // Checkboxes travel as "1" or "0". Distance is the raw field text, which may be empty.
        tvSave.setOnClickListener {
            val map = mutableMapOf<String, String>()
            map["today"] = if (cbToday.isChecked) "1" else "0"
            map["tomorrow"] = if (cbTomorrow.isChecked) "1" else "0"
            map["after_day"] = if (cbAfterDay.isChecked) "1" else "0"
            map["distance"] = etDistance.text.toString()
            presenter.receiveSet(map)
            initDialog()
        }
        tvStop.setOnClickListener {
            presenter.closeSet()
            initDialog()
        }
        locationClient = AMapLocationClient(requireContext())
        // Stopping in the first callback makes this a single fix. A null location or a nonzero
        // errorCode sends nothing and shows nothing.
        locationClient!!.setLocationListener(AMapLocationListener { loc ->
            locationClient?.stopLocation()
            if (loc != null && loc.errorCode == 0) {
                val map = mutableMapOf<String, String>()
                map["lon"] = loc.longitude.toString()
                map["lat"] = loc.latitude.toString()
                presenter.userPosition(map)
            }
        })
        locationClient!!.startLocation()
    }

    // Only the exact string "1" checks a box. The hint shows max_distance after a fixed label.
    override fun getReceiveSetSuccess(receiveSetResponse: ReceiveSetResponse) {
        dialogs!!.dismiss()
        cbToday.isChecked = receiveSetResponse.today == "1"
        cbTomorrow.isChecked = receiveSetResponse.tomorrow == "1"
        cbAfterDay.isChecked = receiveSetResponse.after_day == "1"
        etDistance.setText(receiveSetResponse.distance)
        etDistance.hint = "最大" + receiveSetResponse.max_distance
        tvRank.text = receiveSetResponse.rank_name
    }

    override fun getReceiveSetFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun receiveSetSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("设置成功")
    }

    override fun receiveSetFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    // userPosition has no dialog, so success needs no action and failure only toasts.
    override fun userPositionSuccess() {

    }

    override fun userPositionFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
    }

    // Reloads the settings so the checkboxes reflect the stop.
    override fun closeSetSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("已停止接单")
        presenter.getReceive()
        initDialog()
    }

    override fun closeSetFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialog() {
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    // Releases the location client and asks the presenter to unsubscribe, so pending replies no
    // longer reach this fragment.
    override fun onDestroy() {
        super.onDestroy()
        locationClient?.onDestroy()
        presenter.unSubscribe()
    }
}

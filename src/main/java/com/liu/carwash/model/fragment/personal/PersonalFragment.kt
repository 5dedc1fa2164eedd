/*
 * Shows the user's profile page. It asks PersonalPresenter for user info, fills the header and
 * counters from the reply, and sends taps on each row to other activities, passing order tab
 * indexes or profile fields as extras. A loading dialog is shown with each user-info request and
 * is dismissed by the success or fail callback. The agent upgrade works in stages: beforeUpgrade
 * fetches the price, a dialog lets the user pick a payment method, and upgradeAgent returns
 * payinfo. That payinfo then goes to Alipay on a worker thread or to WeChat Pay, depending on
 * payType, and Alipay results come back through mHandler.
 */
package com.liu.carwash.model.fragment.personal

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.activity.CationActivity
import com.liu.carwash.model.fragment.personal.activity.InvitationActivity
import com.liu.carwash.model.fragment.personal.activity.LevelActivity
import com.liu.carwash.model.fragment.personal.activity.MentorActivity
import com.liu.carwash.model.fragment.personal.activity.OrderListActivity
import com.liu.carwash.model.fragment.personal.activity.PersonalActivity
import com.liu.carwash.model.fragment.personal.activity.SetupActivity
import com.liu.carwash.model.fragment.personal.activity.ShowImageActivity
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
import com.liu.carwash.model.fragment.personal.contarct.PersonalModel
import com.liu.carwash.model.fragment.personal.contarct.PersonalPresenter
import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.IsBindPayResponse
import com.liu.carwash.model.response.OrderDetailResponse
import com.liu.carwash.model.response.OrderResponse
import com.liu.carwash.model.response.RankListResponse
import com.liu.carwash.model.response.TeamInfoResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.loge
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.PayResult
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.atomic.AtomicReference

/**
 * Serves as the View side of PersonalContarct, so the presenter calls the success and fail methods
 * below with each reply.
 */
class PersonalFragment : Fragment(), PersonalContarct.View {
    /**
     * Becomes true only when the user opens PersonalActivity from the header and is never reset,
     * so every later onResume fetches user info again to pick up edits made there.
     */
    var isResume = false
    private var dialogs: LoadingDialog? = null
    /**
     * Holds the last user info received. It stays null until the first userInfoSuccess, which is
     * why the header, avatar and recruit listeners return early while it is null.
     */
    internal var result: UserInfoResponse? = null
    /**
     * Set by the pay dialog to "1" for Alipay or "2" for WeChat, and read back by
     * upgradeAgentSuccess to choose the payment path.
     */
    var payType: String? = ""

    /**
     * 支付宝支付结果的消息标识
     */
    private val SDK_PAY_FLAG = 1

    /**
     * 微信AppID
     */
    val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Fragments switched with hide/show are not resumed, so being shown again counts as a refresh:
     * a new loading dialog appears and user info is requested again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initDialog()
            presenter.userInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isResume) {
            presenter.userInfo()
            initDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // The request and the dialog start together. userInfoSuccess and userInfoFail dismiss
        // dialogs with !!, so dialogs must already be set by the time either callback runs.
        presenter.userInfo()
        initDialog()
        //进入个人信息
        view!!.findViewById<LinearLayout>(R.id.lltop).setOnClickListener {
            if (result == null) return@setOnClickListener
            isResume = true
            // Passes the cached profile fields as extras. isResume is set first so that coming
            // back to this fragment triggers a refresh.
            startActivity(Intent(activity, PersonalActivity::class.java)
                .putExtra("nick_name", result!!.nick_name)
                .putExtra("member", result!!.member)
                .putExtra("parent_member", result!!.parent_member)
                .putExtra("sex", result!!.sex)
                .putExtra("head_image", result!!.head_image)
                .putExtra("rank_name", result!!.rank_name)
            )
        }
        //头像大图
        view!!.findViewById<ImageView>(R.id.ivPhoto).setOnClickListener {
            if (result == null) return@setOnClickListener
            startActivity(Intent(activity, ShowImageActivity::class.java).putExtra("image", result!!.head_image))
        }
        //我的师傅
        view!!.findViewById<LinearLayout>(R.id.llMentor).setOnClickListener {
            startActivity(Intent(activity, MentorActivity::class.java))
        }
        //等级排行
        view!!.findViewById<TextView>(R.id.tvRank).setOnClickListener {
            startActivity(Intent(activity, LevelActivity::class.java))
        }
        //全部订单
        view!!.findViewById<TextView>(R.id.tvAllOrder).setOnClickListener {
            // The selection extra gives OrderListActivity a tab index: this row and tvWhole both
            // send 0, and the rows below send 1, 2 and 3.
            startActivity(Intent(activity, OrderListActivity::class.java).putExtra("selection", 0))
        }
        //全部订单
        view!!.findViewById<LinearLayout>(R.id.tvWhole).setOnClickListener {
            startActivity(Intent(activity, OrderListActivity::class.java).putExtra("selection", 0))
        }
        //待付款
        view!!.findViewById<LinearLayout>(R.id.tvOthers).setOnClickListener {
            startActivity(Intent(activity, OrderListActivity::class.java).putExtra("selection", 1))
        }
        //已做成
        view!!.findViewById<LinearLayout>(R.id.tvMade).setOnClickListener {
            startActivity(Intent(activity, OrderListActivity::class.java).putExtra("selection", 2))
        }
        //已收货
        view!!.findViewById<LinearLayout>(R.id.llReceived).setOnClickListener {
            startActivity(Intent(activity, OrderListActivity::class.java).putExtra("selection", 3))
        }
        //我的师傅
        view!!.findViewById<RelativeLayout>(R.id.reMentor).setOnClickListener {
            startActivity(Intent(activity, MentorActivity::class.java))
        }
        //我的款项
        view!!.findViewById<RelativeLayout>(R.id.reFunds).setOnClickListener(ShowAssetsTabListener)
        //申请提现
        view!!.findViewById<RelativeLayout>(R.id.reCation).setOnClickListener {
            startActivity(Intent(activity, CationActivity::class.java))
        }
        //升级成为代理
        view!!.findViewById<RelativeLayout>(R.id.reAgency).setOnClickListener {
            // Only asks for the upgrade price here. The pay dialog is opened later by
            // beforeUpgradeSuccess once the price arrives.
            presenter.beforeUpgrade()
        }
        //招募二级师傅
        view!!.findViewById<RelativeLayout>(R.id.reRecruit).setOnClickListener {
            if (result == null) return@setOnClickListener
            // The invitation screen gets parent_member under the key uuid.
            startActivity(Intent(activity, InvitationActivity::class.java).putExtra("uuid", result!!.parent_member))
        }
        //切换微服务
        view!!.findViewById<RelativeLayout>(R.id.reSwitch).setOnClickListener(NotOpenYetListener)
        //设置
        view!!.findViewById<RelativeLayout>(R.id.reSetup).setOnClickListener {
            startActivity(Intent(activity, SetupActivity::class.java))
        }

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
        // Dismisses the dialog from the latest initDialog call, then caches the reply so the click
        // listeners can use it.
        dialogs!!.dismiss()
        result = userInfoResponse
        //头像
        Glide.with(activity!!)
            .load(userInfoResponse.head_image)
            .apply(RequestOptions().placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).transform(RoundedCorners(20)))
            .into(view!!.findViewById<ImageView>(R.id.ivPhoto))
        view!!.findViewById<TextView>(R.id.tvNick).text = "姓名：" + userInfoResponse.nick_name
        //推荐人
        view!!.findViewById<TextView>(R.id.tvMender).text = "推荐人：" + userInfoResponse.parent_nick_name
        //手机号
        view!!.findViewById<TextView>(R.id.tvNumber).text = "手机号：" + userInfoResponse.member

        // The three counters are bound straight from the response strings, with no prefix.
        view!!.findViewById<TextView>(R.id.tvMachines).text = userInfoResponse.car_num//设备数量
        view!!.findViewById<TextView>(R.id.tvAppren).text = userInfoResponse.staff_group_count//团队数量
        view!!.findViewById<TextView>(R.id.tvRank).text = userInfoResponse.rank_name//等级


    }

    override fun userInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
        // money is put into the dialog text; for example, "50" gives 支付50元成为代理人.
        showPayDialog(beforeUpgradeResponse.money)

    }

    /**
     * Builds the payment-method dialog. Nothing is charged until the confirm button sends
     * upgradeAgent with the chosen pay_type.
     */
    fun showPayDialog(str: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(true)
        val dialogView = View.inflate(activity, R.layout.pay_dialog_view, null)
        dialogView.findViewById<TextView>(R.id.tvPirce).text = "支付" + str + "元成为代理人"
        // The two CheckBoxes act like radio buttons: tapping one clears the other and stores its
        // code in payType.
        dialogView.findViewById<CheckBox>(R.id.cbAlipay).setOnClickListener {
            dialogView.findViewById<CheckBox>(R.id.cbWeact).isChecked = false
            payType = "1"
        }
        dialogView.findViewById<CheckBox>(R.id.cbWeact).setOnClickListener {
            dialogView.findViewById<CheckBox>(R.id.cbAlipay).isChecked = false
            payType = "2"
        }
        // The dialog is kept in an AtomicReference so that the confirm listener and
        // PayDialogCancelListener, both made before the view is attached, share one handle to it.
        val dialog = AtomicReference<AlertDialog?>(builder.create())
        dialogView.findViewById<TextView>(R.id.tvDetermine).setOnClickListener {
            val paramsMap = HashMap<String, String>()
            // payType holds the last option tapped. If none was tapped, it keeps its initial
            // value, which matches neither branch in upgradeAgentSuccess, so no payment starts.
            paramsMap["pay_type"] = payType!!
            presenter.upgradeAgent(paramsMap)
            dialog.get()!!.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(PayDialogCancelListener(dialog))
        // The content view is attached after the listeners are wired and before show, so the
        // dialog opens with the price and buttons already working.
        dialog.get()!!.setView(dialogView)
        dialog.get()!!.window!!.setGravity(Gravity.CENTER)
        dialog.get()!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.get()!!.show()
    }

    override fun beforeUpgradeFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
    }

    private fun weixinPay(data: String) {
        // Builds the WeChat API object and registers the app id before any request is sent, since
        // sendReq below goes through this same instance.
        val iwxapi = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID)  //初始化微信api
        iwxapi.registerApp(WEIXIN_APP_ID) //注册appid
        loge("data=", data)
        try {
            val jsonObject = JSONObject(data)
            val request = PayReq()//调用微信支付api  微信支付
            // Each getString throws JSONException if its key is missing. That jumps to the catch
            // below, which shows a failure toast instead of sending a partly filled PayReq.
            request.appId = jsonObject.getString("appid")
            request.partnerId = jsonObject.getString("partnerid")
            request.prepayId = jsonObject.getString("prepayid")
            request.nonceStr = jsonObject.getString("noncestr")
            request.timeStamp = jsonObject.getString("timestamp")
            request.packageValue = jsonObject.getString("package")
            request.sign = jsonObject.getString("sign")
            request.extData = "app data"
            iwxapi.sendReq(request)  //  向微信支付端发送支付请求
        } catch (e: JSONException) {
            e.printStackTrace()
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {
        // payinfo is handed to Alipay's payV2 for type "1" and parsed as a JSON object for type
        // "2".
        if (payType == "1") {
            val payRunnable = Runnable {
                // payV2 waits for the Alipay flow to finish, so it runs on its own thread here.
                // The local result is the Alipay result map and hides the fragment's result field.
                val alipay = PayTask(activity)
                val result = alipay.payV2(upgradeAgentResponse.payinfo, true)

                // Sends the result map back to the handler's thread as msg.obj, tagged with
                // SDK_PAY_FLAG so handleMessage can tell it apart.
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            // 在子线程中发起支付宝支付
            val payThread = Thread(payRunnable)
            payThread.start()
        } else if (payType == "2") {
            weixinPay(upgradeAgentResponse.payinfo)
        }
    }

    override fun upgradeAgentFail(errorMsg: String) {

    }


    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {

    }

    override fun isBindpayPasswordFail(errorMsg: String) {

    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun bindpayPasswordSuccess() {

    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }

    override fun afterImgFail(errorMsg: String) {

    }

    override fun afterImgSuccess() {

    }

    override fun beforeImgFail(errorMsg: String) {

    }

    override fun beforeImgSuccess() {

    }

    override fun checkInfoFail(errorMsg: String) {

    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {

    }

    override fun commitFail(errorMsg: String) {

    }

    override fun commitSuccess() {

    }

    override fun downTeamFail(errorMsg: String) {

    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {

    }

    override fun fileUploadFail(errorMsg: String) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {

    }

    override fun gatheringCommitFail(errorMsg: String) {

    }

    override fun gatheringCommitSuccess() {

    }

    override fun myOrderFail(errorMsg: String) {

    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {

    }

    override fun orderDetailFail(errorMsg: String) {

    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {

    }

    override fun rankListFail(errorMsg: String) {

    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {

    }

    override fun teamInfoFail(errorMsg: String) {

    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {

    }

    override fun userCheckFail(errorMsg: String) {

    }

    override fun userCheckSuccess() {

    }

    /**
     * 在主线程中的handler
     */
    private val mHandler = object : Handler() {
        // The handler is built without a Looper argument, so it runs on the thread that creates
        // the fragment; that is where toasts are shown. Only SDK_PAY_FLAG is handled, and other
        // what values are ignored.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG//-----------------处理支付宝支付结果
                -> {
                    // Casts msg.obj back to the map posted by upgradeAgentSuccess, and PayResult
                    // reads resultStatus from it. Any status string other than "9000" falls into
                    // the failure toast.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShortToast("支付成功")
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun initDialog() {
        // Each call builds and shows a new LoadingDialog and replaces dialogs. The back key can
        // cancel it, but a tap outside cannot.
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes through the presenter when the fragment is destroyed. If the lazy presenter
        // was never used, this line creates it first.
        presenter.unSubscribe()
    }

    private val presenter: PersonalPresenter by lazy {
        // Built on first access, which in normal flow is the userInfo call in initView. The
        // fragment passes itself as the View that receives every callback.
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }

}

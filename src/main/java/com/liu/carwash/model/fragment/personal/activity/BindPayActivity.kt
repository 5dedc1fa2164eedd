/*
 * Screen that sets a payment password in two server steps. Tapping the confirm button first checks
 * that both password fields are filled, then asks the presenter whether a payment password is
 * already bound. The answer arrives in isBindpayPasswordSuccess: for an unbound account it reads
 * both fields again, sends them to the presenter and shows a loading dialog, which
 * bindpayPasswordSuccess or bindpayPasswordFail dismiss before showing a toast. The activity
 * implements the shared personal-section view contract, so every other callback has an empty body
 * here, and the presenter is told to unsubscribe in onDestroy.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.carwash.R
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
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog

//绑定支付密码页面
class BindPayActivity : AppCompatActivity(),PersonalContarct.View{

    /**
     * Set only in initDialogs, right after the bind request is sent. The two bind callbacks
     * dismiss it through !!, so they depend on initDialogs having run first.
     */
    private var dialogs: LoadingDialog?=null

    /**
     * Created on first access, which is either the first confirm tap that passes both checks or
     * onDestroy. SchedulerProvider.instatnce must be non-null by then, or the !! throws.
     */
    private val presenter : PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(),this, SchedulerProvider.instatnce!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_pay)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // Toolbar set-up: back closes this screen, and the right-hand text is made visible and
        // opens ForgetPayActivity.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener{ finish() }
        findViewById<TextView>(R.id.tvTitle).text = "绑定支付密码"
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "忘记密码"

        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivity(Intent(this,ForgetPayActivity::class.java))
        }

        // No request is made unless both fields are non-empty. If both are empty, only the first
        // field's toast appears. Both values are later sent as typed.
        findViewById<TextView>(R.id.tvDetermine).setOnClickListener {
            val pwd = findViewById<EditText>(R.id.etPayPwd).text.toString()
            if (pwd.isNotEmpty()){
                val pwdAgain =  findViewById<EditText>(R.id.etConfirmPayPwd).text.toString()
                if (pwdAgain.isNotEmpty()){
                    // Only queries the binding status; the actual bind is started from
                    // isBindpayPasswordSuccess.
                    presenter.isBindPayPassword()
                }else{
                    ToastUtil.showShortToast("请确认支付密码")
                }
            }else{
                ToastUtil.showShortToast("请输入支付密码")
            }

        }
    }

    /**
     * In this class bindPayPassword is only called from isBindpayPasswordSuccess, just before
     * initDialogs, so the dialog exists when this runs.
     */
    override fun bindpayPasswordSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("绑定成功!")
    }

    override fun bindpayPasswordFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
        // is_bind is compared as a string. "0" sends the bind request, "1" shows a toast, and any
        // other value, including null, does nothing.
        if (isBindPayResponse.is_bind() == "0"){   // 未绑定支付密码
            val map = hashMapOf<String,String>()
            // The fields are read again at callback time, so any edits made while the status check
            // was running are what gets sent.
            map["pay_password"] = findViewById<EditText>(R.id.etPayPwd).text.toString()
            map["pay_password_rp"] = findViewById<EditText>(R.id.etConfirmPayPwd).text.toString()
            presenter.bindPayPassword(map)
            initDialogs()
        }else if(isBindPayResponse.is_bind() == "1"){
            ToastUtil.showShortToast("你已经绑定过支付密码啦!")
        }
    }

    /**
     * A failed status check only shows the message; no dialog has been shown yet, so none is
     * dismissed.
     */
    override fun isBindpayPasswordFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * Each call builds and shows a new dialog and overwrites the field, so only the latest one is
     * reachable for dismissal.
     */
    private fun initDialogs() {
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands teardown of pending presenter work over when the screen closes.
        presenter.unSubscribe()
    }
    /**
     * The callbacks from here on belong to other screens that share PersonalContarct.View, and
     * this activity leaves them empty.
     */
    override fun myOrderSuccess(orderResponse: OrderResponse) {

    }

    override fun myOrderFail(errorMsg: String) {

    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {

    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {

    }

    override fun checkInfoFail(errorMsg: String) {

    }

    override fun commitSuccess() {

    }

    override fun commitFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {
    }

    override fun teamInfoFail(errorMsg: String) {
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
    }

    override fun downTeamFail(errorMsg: String) {
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {
    }

    override fun rankListFail(errorMsg: String) {
    }

    override fun userCheckSuccess() {
    }

    override fun userCheckFail(errorMsg: String) {
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {

    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun afterImgFail(errorMsg: String) {

    }

    override fun afterImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun beforeImgSuccess() {
    }

    override fun gatheringCommitSuccess() {

    }

    override fun gatheringCommitFail(errorMsg: String) {
    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }
}

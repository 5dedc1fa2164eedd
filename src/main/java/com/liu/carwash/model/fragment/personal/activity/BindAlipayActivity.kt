/*
 * Loads the user's saved Alipay name and account into two fields and submits edited values back
 * through the personal presenter. On creation, initView asks the presenter for the stored values
 * and shows a loading dialog. The presenter reports back through the PersonalContarct.View
 * callbacks. The gathering callbacks fill the fields, and the gatheringCommit callbacks either
 * close the screen or show an error. The dialogs field is the state they share: each request shows
 * a loading dialog, and each of those four callbacks dismisses it.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.os.Bundle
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

class BindAlipayActivity: AppCompatActivity(), PersonalContarct.View {

    /**
     * Built on first use, which is the gathering() call in initView. The !! throws if the
     * scheduler provider returns null. This activity is passed in as the view that receives the
     * callbacks below.
     */
    private val presenter by lazy {
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }

    /**
     * Holds the loading dialog currently shown. initDialogs replaces it, and the result callbacks
     * dismiss it with !!, so it must be set before any result is delivered.
     */
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_bind_alipay)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // The request is started before initDialogs runs, so the dialog field is filled in the
        // same pass that starts the load.
        presenter.gathering()
        initDialogs()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "绑定支付宝"
        findViewById<TextView>(R.id.tvDetermine).setOnClickListener {
            // Only a truly empty field is rejected; whitespace-only input passes, because isEmpty
            // rather than isBlank is checked.
            if (findViewById<EditText>(R.id.etName).text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入姓名")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.etNumber).text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入账号")
                return@setOnClickListener
            }
            // Values are read again at tap time and sent under the ali_name and ali_account keys.
            val map = HashMap<String, String>()
            map["ali_name"] = findViewById<EditText>(R.id.etName).text.toString()
            map["ali_account"] = findViewById<EditText>(R.id.etNumber).text.toString()
            presenter.gatheringCommit(map)
            // Shows a fresh loading dialog for the commit, which gatheringCommitSuccess or
            // gatheringCommitFail dismisses.
            initDialogs()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter already exists from initView, so this reaches the same instance rather
        // than building a new one.
        presenter.unSubscribe()
    }

    /**
     * Only the gathering and gatheringCommit callbacks are used on this screen. The remaining
     * overrides are empty because the view contract requires them.
     */
    override fun userCheckSuccess() {
    }

    override fun userCheckFail(errorMsg: String) {
    }

    override fun commitSuccess() {
    }

    override fun commitFail(errorMsg: String) {
    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {
        dialogs!!.dismiss()
        // Prefills both fields with the stored values, so the user edits them rather than
        // retyping.
        findViewById<EditText>(R.id.etName).setText(gatheringResponse.ali_name)
        findViewById<EditText>(R.id.etNumber).setText(gatheringResponse.ali_account)
    }

    override fun gatheringFail(errorMsg: String) {
        // On a load failure only the dialog closes; the fields keep whatever they held and no
        // message is shown.
        dialogs!!.dismiss()
    }

    override fun gatheringCommitSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("提交成功!")
        // Leaves the screen once the save succeeds.
        finish()
    }

    override fun gatheringCommitFail(errorMsg: String) {
        dialogs!!.dismiss()
        // Shows the presenter's error text and keeps the screen open, so the user can correct the
        // input and tap again.
        ToastUtil.showShortToast(errorMsg)
    }

    override fun payPasswordSuccess() {
    }

    override fun payPasswordFail(errorMsg: String) {
    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
    }

    override fun isBindpayPasswordFail(errorMsg: String) {
    }

    override fun bindpayPasswordSuccess() {
    }

    override fun bindpayPasswordFail(errorMsg: String) {
    }

    override fun resetPasswordSuccess() {
    }

    override fun resetPasswordFail(errorMsg: String) {
    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {
    }

    override fun teamInfoFail(errorMsg: String) {
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
    }

    override fun downTeamFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {
    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun beforeImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun afterImgSuccess() {
    }

    override fun afterImgFail(errorMsg: String) {
    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {
    }

    override fun myOrderFail(errorMsg: String) {
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {
    }

    override fun checkInfoFail(errorMsg: String) {
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {
    }

    override fun rankListFail(errorMsg: String) {
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    /**
     * Builds and shows a new loading dialog; the back key can cancel it, but a touch outside
     * cannot.
     */
    private fun initDialogs(){
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }
}

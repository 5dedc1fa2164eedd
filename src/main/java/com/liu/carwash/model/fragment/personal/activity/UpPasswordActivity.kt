/*
 * Lets a signed-in user change their login password. The submit handler checks that the old, new
 * and confirmation fields are not empty, then sends all three to a PersonalPresenter as a map and
 * shows a loading dialog. The presenter reports back through PersonalContarct.View callbacks. On
 * success, the stored token and phone are cleared and the user is sent to the login screen. On
 * failure, the error text is shown and the form stays as it is. The presenter is unsubscribed in
 * onDestroy, and the other view callbacks have empty bodies.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.liu.carwash.R
import com.liu.carwash.model.forget.ForgetActivity
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
import com.liu.carwash.model.fragment.personal.contarct.PersonalModel
import com.liu.carwash.model.fragment.personal.contarct.PersonalPresenter
import com.liu.carwash.model.login.LoginActivity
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
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_up_password.*

class UpPasswordActivity : AppCompatActivity(), PersonalContarct.View {

    // Built lazily on first access. If the submit button is never pressed, that first access is
    // the unSubscribe call in onDestroy.
    private val presenter: PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }
    // Stays null until the first submit. Each submit builds a new dialog, and the result callbacks
    // dismiss whichever one was built last.
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_up_password)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener {
            finish()
        }
        // Sets the header title and shows the right-hand text action, which opens the
        // forgot-password screen.
        tvTitle.text = "登录密码"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "忘记密码"
        tvRight.setOnClickListener {
            startActivity(Intent(this, ForgetActivity::class.java))
        }
        tvLogin.setOnClickListener {
            // The three checks run in order. The first empty field shows its toast and returns
            // from the handler, so no request is sent. Only emptiness is tested; the values go
            // into the request exactly as typed.
            if (etOldPassword.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入旧密码")
                return@setOnClickListener
            }
            if (etPassword.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入新密码")
                return@setOnClickListener
            }
            if (etConfirmLogin.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请确认新密码")
                return@setOnClickListener
            }
            // Keys name the request fields. The confirmation value is sent as well, under
            // new_password_rp.
            val map = HashMap<String, String>()
            map["password"] = etOldPassword.text.toString()
            map["new_password"] = etPassword.text.toString()
            map["new_password_rp"] = etConfirmLogin.text.toString()
            presenter.resetPassword(map)
            // The dialog is created and shown after the request has been handed to the presenter.
            initDialogs()
        }
    }

    // Saving empty strings over the token and phone ends the stored session. The login screen is
    // started and this screen is finished, so Back does not return here.
    override fun resetPasswordSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功")
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, "")
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, "")
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    // Dismisses the dialog and shows the error message. The fields keep their contents, so the
    // user can correct them and submit again.
    override fun resetPasswordFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    // setCancelable(true) lets the Back key close the dialog, while setCancelOutside(false) keeps
    // touches outside it from closing it.
    private fun initDialogs() {
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions when the screen is destroyed.
        presenter.unSubscribe()
    }

    // This callback and all the ones below it have empty bodies. The screen only calls
    // resetPassword on the presenter, so only the two reset callbacks above do anything.
    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {
    }

    override fun rankListFail(errorMsg: String) {
    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {
    }

    override fun teamInfoFail(errorMsg: String) {
    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {
    }

    override fun myOrderFail(errorMsg: String) {
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {
    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
    }

    override fun isBindpayPasswordFail(errorMsg: String) {
    }

    override fun bindpayPasswordSuccess() {
    }

    override fun bindpayPasswordFail(errorMsg: String) {
    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {
    }

    override fun gatheringFail(errorMsg: String) {
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
    }

    override fun downTeamFail(errorMsg: String) {
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {

    }

    override fun fileUploadFail(errorMsg: String) {

    }

    override fun beforeImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun afterImgSuccess() {
    }

    override fun afterImgFail(errorMsg: String) {
    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {
    }

    override fun checkInfoFail(errorMsg: String) {
    }

    override fun commitSuccess() {
    }

    override fun commitFail(errorMsg: String) {
    }

    override fun gatheringCommitSuccess() {
    }

    override fun gatheringCommitFail(errorMsg: String) {
    }

    override fun userCheckSuccess() {
    }

    override fun userCheckFail(errorMsg: String) {
    }
}

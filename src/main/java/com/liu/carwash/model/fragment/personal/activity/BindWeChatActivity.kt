/*
 * Screen for binding a WeChat account. It shows a translucent status bar, a back button and a
 * title, and attaches a click handler with an empty body to the confirm button. It implements the
 * shared personal-section view contract but holds no presenter, and every contract callback has an
 * empty body.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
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
import com.liu.carwash.utils.StatusBarUtil

//绑定微信页面
class BindWeChatActivity : AppCompatActivity(),PersonalContarct.View {

    /**
     * Same start-up order as the other personal-section screens: inflate the layout, adjust the
     * status bar, then wire the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_we_chat)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // Back simply finishes the activity; no other state is kept here.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener{ finish() }
        findViewById<TextView>(R.id.tvTitle).text = "绑定微信"

        // Tapping confirm currently triggers no request and changes nothing on screen.
        findViewById<TextView>(R.id.tvDetermine).setOnClickListener {

        }
    }

    /**
     * No presenter is created in this class, so none of the contract callbacks below are reached
     * from here, and each is left empty.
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

    /**
     * The payment-password callbacks do the work in BindPayActivity; here they are empty like the
     * rest.
     */
    override fun bindpayPasswordSuccess() {

    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {

    }

    override fun isBindpayPasswordFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }
}

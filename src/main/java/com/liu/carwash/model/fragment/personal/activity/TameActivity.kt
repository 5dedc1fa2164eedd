/*
 * Shows one team's details for the id passed in the launching Intent. onCreate reads the "id"
 * extra, and initView sends it to the presenter's downTeam request and opens a loading dialog. The
 * presenter answers through downTeamSuccess or downTeamFail, and both dismiss that dialog. On
 * success the header fields, one derived count and the team list are filled from DownTeamResponse.
 * The presenter is built lazily on first use, which is the downTeam call, and is unsubscribed in
 * onDestroy.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.adapter.TameAdapter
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
import kotlinx.android.synthetic.main.activity_tame.*

class TameActivity : AppCompatActivity(), PersonalContarct.View {
    // Starts as "" but is replaced in onCreate by the "id" extra, which can be null if the Intent
    // lacks it.
    var id: String? = ""
    // Built on first access, which is the downTeam call in initView; the !! throws if
    // SchedulerProvider has no instance.
    private val presenter: PersonalPresenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!) }
    private var tameAdapter: TameAdapter?= null
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tame)
        StatusBarUtil.setTranslucentStatus(this)
        // The launching Intent must carry an "id" string extra, otherwise the id!! in initView
        // throws.
        id = intent.getStringExtra("id")
        initView()
    }

    private fun initView() {
        val map = HashMap<String, String>()
        map["id"] = id!!
        presenter.downTeam(map)
        // Both result callbacks dismiss dialogs with !!, so it has to be assigned before either of
        // them runs.
        initDialogs()
        ivBack.setOnClickListener { finish() }
        tvTitle.text = "师徒详情"
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
        // Closes the dialog opened in initDialogs before the views are filled.
        dialogs!!.dismiss()
        // The icon_photo image is shown while the avatar loads and also if the load fails;
        // circleCrop clips the avatar to a circle.
        Glide.with(this)
            .load(downTeamResponse.head_image)
            .apply(RequestOptions().error(R.mipmap.icon_photo).placeholder(R.mipmap.icon_photo).circleCrop())
            .into(ivPhoto)
        tvName.text = downTeamResponse.nick_name
        tvNumber.text = downTeamResponse.parent_member
        tvMentorNum.text = downTeamResponse.staff_group_count
        tvNewly.text = downTeamResponse.today_num
        tvMentor.text = downTeamResponse.staff_total_direct
        // Family count is the group total minus direct members: for example "12" and "5" give "7".
        // Both strings go through toInt, so a value that is not an integer throws
        // NumberFormatException.
        tvMentorFamily.text = (downTeamResponse.staff_group_count.toInt() - downTeamResponse.staff_total_direct.toInt()).toString()
        tvAchieve.text = downTeamResponse.group_achievement_money

        // An empty totalTeam shows the notData view. The list is still given an adapter below, so
        // it has zero rows.
        if (downTeamResponse.totalTeam.size > 0){
            notData.visibility = View.GONE
        }else{
            notData.visibility = View.VISIBLE
        }

        recycTame.isFocusable = false
        // A new adapter and layout manager are created on each success, so a later response
        // replaces the whole list.
        tameAdapter = TameAdapter(downTeamResponse.totalTeam)
        recycTame.layoutManager = LinearLayoutManager(this)
        recycTame.isNestedScrollingEnabled = false
        recycTame.adapter = tameAdapter
    }

    override fun downTeamFail(errorMsg: String) {
        // Dismisses the dialog the same way as the success path, then shows the presenter's
        // message as a short toast.
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialogs(){
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false).create()
        // Back press can cancel the dialog, but a touch outside it cannot (setCancelable(true),
        // setCancelOutside(false)).
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }

    // The callbacks from here down come from PersonalContarct.View. This class calls only
    // presenter.downTeam, so they have empty bodies.
    override fun userCheckFail(errorMsg: String) {

    }

    override fun userCheckSuccess() {

    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun rankListFail(errorMsg: String) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {

    }

    override fun teamInfoFail(errorMsg: String) {

    }

    override fun bindpayPasswordSuccess() {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {

    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun isBindpayPasswordFail(errorMsg: String) {

    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {

    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {

    }

    override fun myOrderFail(errorMsg: String) {

    }

    override fun orderDetailFail(errorMsg: String) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {

    }

    override fun fileUploadFail(errorMsg: String) {

    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {

    }

    override fun upgradeAgentFail(errorMsg: String) {

    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {

    }

    override fun beforeImgSuccess() {

    }

    override fun beforeUpgradeFail(errorMsg: String) {

    }

    override fun beforeImgFail(errorMsg: String) {

    }

    override fun commitSuccess() {

    }

    override fun commitFail(errorMsg: String) {

    }

    override fun afterImgSuccess() {

    }

    override fun afterImgFail(errorMsg: String) {

    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {

    }

    override fun checkInfoFail(errorMsg: String) {

    }

    override fun gatheringCommitSuccess() {

    }

    override fun gatheringCommitFail(errorMsg: String) {

    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }
}

/*
 * Shows a team summary and a list of team members. On creation it asks the presenter for team info
 * and shows a loading dialog, and the answer arrives through teamInfoSuccess or teamInfoFail, both
 * of which close that dialog. Success fills four counters and binds a MentorAdapter whose item
 * clicks open TameActivity with the tapped member's id. Of the PersonalContarct.View callbacks,
 * only the team-info pair has a body, and onDestroy closes the dialog and unsubscribes the
 * presenter.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.adapter.MentorAdapter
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
import com.liu.carwash.model.response.TotalTeamResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_mentor.*
import java.math.BigDecimal

class MentorActivity : AppCompatActivity(), PersonalContarct.View {
    var mentorAdapter: MentorAdapter? = null
    var resultData: java.util.ArrayList<TotalTeamResponse> = java.util.ArrayList()
    var page = 1
    var isRefresh = true
    /**
     * Created and shown by initDialogs; the team-info callbacks dismiss it through !!, so it must
     * be set before either of them runs.
     */
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mentor)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    /**
     * Built lazily on first use, which is the teamInfo call in initView, with this activity as the
     * view that receives results.
     */
    private val presenter: PersonalPresenter by lazy {
        PersonalPresenter(
            PersonalModel(),
            this,
            SchedulerProvider.instatnce!!
        )
    }

    private fun initView() {
       // The request is sent before initDialogs runs, so a callback that reached dialogs!! before
       // initDialogs finished would throw.
       presenter.teamInfo()
        initDialogs()
        ivBack.setOnClickListener { finish() }
        tvTitle.text="师徒"
    }

    /**
     * An empty totalTeam list shows the notData view, while any entry hides it; the adapter is
     * still bound either way.
     */
    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {
        dialogs!!.dismiss()
        if (teamInfoResponse.totalTeam.size>0){
            notData.visibility= View.GONE
        }else{
            notData.visibility= View.VISIBLE
        }
        tvMentorNum.text = teamInfoResponse.staff_group_count
        tvNewly.text = teamInfoResponse.today_num
        // Counts are strings parsed with toInt, so for staff_group_count "12" and
        // staff_total_direct "5" this shows "7"; a non-numeric value makes toInt throw.
        tvMentor.text =
            (teamInfoResponse.staff_group_count.toInt() - teamInfoResponse.staff_total_direct.toInt()).toString()
        // Rounds half-up to two decimals, so a money value of 3.1 is shown as "3.10".
        tvAchieve.text =
            BigDecimal(teamInfoResponse.group_achievement_money).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        recycMentor.isFocusable = false
        // A new adapter is built from this response's totalTeam each time a success arrives,
        // replacing any earlier one.
        mentorAdapter = MentorAdapter(teamInfoResponse.totalTeam)
        recycMentor.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, the list moves with its scrolling parent instead of handling
        // flings on its own.
        recycMentor.isNestedScrollingEnabled = false
        recycMentor.adapter = mentorAdapter
        // position indexes the totalTeam list captured from this response, which is the same list
        // the adapter displays.
        mentorAdapter!!.setOnItemClickListener(object : MentorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                startActivity(
                    Intent(this@MentorActivity, TameActivity::class.java)
                        .putExtra(
                            "id",
                            teamInfoResponse.totalTeam[position].id)
                )
            }

        })
    }

    /**
     * On failure the dialog is closed and the error text is shown as a short toast; the counters
     * and list stay as they were.
     */
    override fun teamInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * This screen only calls presenter.teamInfo(), so this and the other contract callbacks below
     * are left empty.
     */
    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {
    }

    override fun checkInfoFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun beforeImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun afterImgSuccess() {
    }

    override fun afterImgFail(errorMsg: String) {
    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {
    }

    override fun gatheringFail(errorMsg: String) {
    }

    override fun payPasswordSuccess() {
    }

    override fun payPasswordFail(errorMsg: String) {
    }

    override fun resetPasswordSuccess() {
    }

    override fun resetPasswordFail(errorMsg: String) {
    }

    override fun bindpayPasswordSuccess() {
    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
    }

    override fun bindpayPasswordFail(errorMsg: String) {
    }

    override fun isBindpayPasswordFail(errorMsg: String) {
    }

    private fun initDialogs() {
        // The dialog can be closed with Back but not by touching outside it, and it is shown right
        // after being built.
        dialogs = LoadingDialog
            .Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun userCheckSuccess() {
    }

    override fun userCheckFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {
    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
    }

    override fun downTeamFail(errorMsg: String) {
    }

    override fun gatheringCommitSuccess() {
    }

    override fun gatheringCommitFail(errorMsg: String) {
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {
    }

    override fun rankListFail(errorMsg: String) {
    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {
    }

    override fun myOrderFail(errorMsg: String) {
    }

    override fun commitSuccess() {
    }

    override fun commitFail(errorMsg: String) {
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call dismisses the dialog if it is still showing, such as when the screen
        // closes before team info answers, before the presenter is unsubscribed.
        dialogs?.dismiss()
        presenter.unSubscribe()
    }
}

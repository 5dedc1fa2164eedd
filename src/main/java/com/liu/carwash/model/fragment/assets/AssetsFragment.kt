/*
 * Displays the account's money figures and sends taps on to the bill, withdrawal and income-detail
 * screens, acting as the View side of the assets contract. Each load calls presenter.account() and
 * then opens a loading dialog. The presenter answers through accountSuccess, which fills three
 * amount text views, or through accountFail, which shows a toast, and both close the dialog. Loads
 * happen when the view is first set up, when the fragment is unhidden, and on resume once the
 * withdrawal button has been tapped. The presenter is told to unsubscribe in onDestroy.
 */
package com.liu.carwash.model.fragment.assets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.liu.carwash.R
import com.liu.carwash.model.fragment.assets.contarct.AssetsContarct
import com.liu.carwash.model.fragment.assets.contarct.AssetsModel
import com.liu.carwash.model.fragment.assets.contarct.AssetsPresenter
import com.liu.carwash.model.fragment.assets.detail.activity.BillDetailsActivity
import com.liu.carwash.model.fragment.assets.detail.activity.IncomeDetailActivity
import com.liu.carwash.model.fragment.assets.detail.activity.WithdrawalActivity
import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog

import java.math.BigDecimal

class AssetsFragment : Fragment(), AssetsContarct.View {

    /**
     * Built on first use with a new AssetsModel, this fragment as its View and the shared
     * scheduler provider; SchedulerProvider.instatnce must be non-null at that moment or the !!
     * throws.
     */
    private val presenter by lazy { AssetsPresenter(AssetsModel(), this, SchedulerProvider.instatnce!!) }

    /**
     * Holds the most recently created loading dialog; each initDialog call replaces it, and the
     * account callbacks dismiss whichever one it points to.
     */
    private var dialogs: LoadingDialog? = null

    // Set before opening the withdrawal screen so the balance is reloaded on return
    var isResume: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Hiding and showing a fragment through a transaction does not rerun onResume, so this is
     * where the figures are refreshed when the fragment comes back into view; becoming hidden
     * triggers nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.account()
            initDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after the withdrawal button has set the flag; nothing in this class sets it
        // back to false, so from then on every resume reloads, while resumes before that leave the
        // figures as they are.
        if (isResume){
            presenter.account()
            initDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assets, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the view returned by onCreateView exists, which initView needs because every
        // lookup goes through requireView().
        initView()
    }

    private fun initView() {
        // The request is started before the dialog is built; accountSuccess and accountFail
        // dismiss dialogs with !!, so they rely on initDialog having assigned it by the time a
        // result arrives.
        presenter.account()
        initDialog()
        requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).text = "资产"
        requireView().findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRight).background = resources.getDrawable(R.mipmap.icon_bill)
        requireView().findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivity(Intent(activity, BillDetailsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvReflect).setOnClickListener {
            isResume = true
            startActivity(Intent(activity, WithdrawalActivity::class.java))
        }
        // The four rows open the same IncomeDetailActivity and differ only in the string passed as
        // the "type" extra, "1" through "4", so a new row needs its own value there.
        requireView().findViewById<RelativeLayout>(R.id.reOrder).setOnClickListener {
            startActivity(Intent(activity, IncomeDetailActivity::class.java).putExtra("type", "1"))
        }
        requireView().findViewById<RelativeLayout>(R.id.reMentor).setOnClickListener {
            startActivity(Intent(activity, IncomeDetailActivity::class.java).putExtra("type", "2"))
        }
        requireView().findViewById<RelativeLayout>(R.id.reFamily).setOnClickListener {
            startActivity(Intent(activity, IncomeDetailActivity::class.java).putExtra("type", "3"))
        }
        requireView().findViewById<RelativeLayout>(R.id.reCustomer).setOnClickListener {
            startActivity(Intent(activity, IncomeDetailActivity::class.java).putExtra("type", "4"))
        }
    }

    override fun accountSuccess(accountResponse: AccountResponse) {
        dialogs!!.dismiss()
        // Each amount is turned into a BigDecimal and rounded half-up to two places, so 12.346
        // shows as 12.35, 0.125 as 0.13 and 5 as 5.00.
        requireView().findViewById<TextView>(R.id.tvAmount).text = BigDecimal(accountResponse.remain_money).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        requireView().findViewById<TextView>(R.id.tvYesterday).text = BigDecimal(accountResponse.yesterday_money).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        requireView().findViewById<TextView>(R.id.tvTotal).text = BigDecimal(accountResponse.tatal_money).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    override fun accountFail(errorMsg: String) {
        // Closes this load's dialog and shows errorMsg as a short toast; the amount views keep
        // whatever text they had before.
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun beforeDrawFail(errorMsg: String) {

    }

    override fun beforeDrawSuccess(beforeDrawResponse: BeforeDrawResponse) {

    }

    override fun checkPayFail(errorMsg: String) {

    }

    override fun checkPaySuccess() {

    }

    override fun drawCommitFail(errorMsg: String) {

    }

    override fun drawCommitSuccess() {

    }

    override fun billMoneyFail(errorMsg: String) {

    }

    override fun billMoneySuccess(billMoneyResponse: BillMoneyResponse) {

    }

    override fun inBillListFail(errorMsg: String) {

    }

    override fun inBillListSuccess(inBillListResponse: InBillListResponse) {

    }

    override fun outBillListFail(errorMsg: String) {

    }

    override fun outBillListSuccess(outBillListResponse: OutBillListResponse) {

    }

    override fun awardRecordFail(errorMsg: String) {

    }

    override fun awardRecordSuccess(awardRecordResponse: AwardRecordResponse) {

    }

    private fun initDialog() {
        // Creates a new dialog on every call rather than reusing the previous one and shows it
        // straight away, so each call must be paired with a request whose callback dismisses it.
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter end its work for this view when the fragment is destroyed; because
        // the presenter is lazy, this line also creates it if no load ever ran.
        presenter.unSubscribe()
    }
}

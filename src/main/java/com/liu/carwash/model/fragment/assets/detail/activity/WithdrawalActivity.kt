/*
 * Runs the withdrawal screen: on start it asks the presenter for the withdrawable balance, then
 * lets the user pick a payout channel, enter an amount and confirm it with a payment password. The
 * presenter answers through the AssetsContarct.View callbacks below. A password check that
 * succeeds sends the actual withdrawal request. One LoadingDialog field is reused for each
 * request; the beforeDraw and drawCommit callbacks dismiss it with !!, so it has to be created
 * before they run.
 */
package com.liu.carwash.model.fragment.assets.detail.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.model.fragment.assets.contarct.AssetsContarct
import com.liu.carwash.model.fragment.assets.contarct.AssetsModel
import com.liu.carwash.model.fragment.assets.contarct.AssetsPresenter
import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import com.liu.carwash.view.PayPassDialog
import com.liu.carwash.view.PayPassView

import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : AppCompatActivity() ,AssetsContarct.View {
    // Created on first use, which is the beforeDraw call in initView; this activity is passed as
    // the view that receives the results.
    private val presenter: AssetsPresenter by lazy { AssetsPresenter(AssetsModel(), this, SchedulerProvider.getInstatnce()!!) }

    private var dialogs: LoadingDialog?=null
    // Latest pre-withdrawal data; it stays null until beforeDrawSuccess, so the fill-all button
    // does nothing before then.
    var result:BeforeDrawResponse ?= null
    // Payout channel sent as draw_type: "1" for the cbAlipay box, which is the default, and "2"
    // for cbWeact.
    var type:String? = "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView(){
        // The request goes out before the loading dialog is built; the beforeDraw callbacks later
        // dismiss that dialog.
        presenter.beforeDraw()
        initDialog()
        ivBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "提现"
        // The two boxes act as a radio pair: each click unchecks the other box and records its own
        // channel code.
        cbAlipay.setOnClickListener {
            cbWeact.isChecked = false
            type = "1"
        }
        cbWeact.setOnClickListener {
            cbAlipay.isChecked = false
            type = "2"
        }
        tvAll.setOnClickListener {
            // Copies the remaining balance from the stored response into the amount field as it
            // is.
            result?.let { etAounmt.setText(it.remain_money) }
        }
        tvWithdrawal.setOnClickListener {
            payDialog()
        }
    }

    private fun payDialog(){
        val dialog= PayPassDialog(this)
        // The amount shown in the password dialog is the raw text of the field, read when the
        // dialog opens.
        dialog.getPayViewPass().setAmount(etAounmt.getText().toString());
        dialog.getPayViewPass().setPayClickListener(object : PayPassView.OnPayClickListener {
            // The entered password is sent only as pay_password, and the withdrawal waits for
            // checkPaySuccess; the dialog closes at once either way.
            override fun onPassFinish(passContent:String) {
                var map = mutableMapOf<String,String>()
                map["pay_password"] = passContent
                presenter.checkPay(map)
                dialog.dismiss()
            }
            override fun onPayClose() {
                dialog.dismiss()
            }
            override fun onPayForget() {
                dialog.dismiss()
            }
        })
    }

    override fun beforeDrawSuccess(beforeDrawResponse: BeforeDrawResponse) {
        dialogs!!.dismiss()
        result = beforeDrawResponse
        // The balance label is the fixed prefix followed by remain_money as the server gave it.
        tvBalance.text = "余额￥"+beforeDrawResponse.remain_money
    }

    override fun beforeDrawFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    override fun drawCommitSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("提现成功!")
    }

    override fun drawCommitFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    // Second step of the flow: once the password is accepted, money and draw_type are read from
    // the current screen state, so they reflect any edits made while the check ran.
    override fun checkPaySuccess() {
        var map = mutableMapOf<String,String>()
        map["money"] = etAounmt.text.toString()
        map["draw_type"] = type!!
        presenter.drawCommit(map)
        // A fresh loading dialog covers the commit; drawCommitSuccess or drawCommitFail dismisses
        // it.
        initDialog()
    }

    // No loading dialog is open during the password check, so only the message is shown.
    override fun checkPayFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
    }

    // Replaces the dialogs field on each call; the dialog can be cancelled with the back key but
    // not by touching outside it.
    private fun initDialog(){
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions when the screen goes away.
        presenter.unSubscribe()
    }

    // The remaining callbacks serve other screens that share this contract and are left empty
    // here.
    override fun accountSuccess(accountResponse: AccountResponse) {
    }

    override fun accountFail(errorMsg: String) {
    }

    override fun inBillListSuccess(inBillListResponse: InBillListResponse) {
    }

    override fun inBillListFail(errorMsg: String) {
    }

    override fun outBillListSuccess(outBillListResponse: OutBillListResponse) {
    }

    override fun outBillListFail(errorMsg: String) {
    }

    override fun awardRecordSuccess(awardRecordResponse: AwardRecordResponse) {
    }

    override fun awardRecordFail(errorMsg: String) {
    }

    override fun billMoneySuccess(billMoneyResponse: BillMoneyResponse) {
    }

    override fun billMoneyFail(errorMsg: String) {
    }

}

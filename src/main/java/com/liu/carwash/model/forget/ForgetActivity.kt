/*
 * Runs the password-reset screen. It checks the phone, code and password fields, packs them into
 * string maps and passes them to the presenter, which reports back through the View callbacks.
 * Each request opens a loading dialog that the matching result callback closes. Sending a code
 * also starts a once-per-second countdown on tvCode that keeps the button disabled until it
 * reaches zero, and onDestroy stops both the countdown and the presenter's subscriptions.
 */
package com.liu.carwash.model.forget

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.liu.carwash.R
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : AppCompatActivity(), ForgetContart.View {

    // Holds the single loading dialog. initDialog replaces it and each result callback dismisses
    // it with `!!`, so those callbacks rely on a request having started first.
    private var dialogs: LoadingDialog? = null

    // 最多60s
    private var mCurrentNum = 59
    private val TIME: Long = 1000

    // Built on first use, which is the first button press or onDestroy, with this activity as the
    // view that receives the results.
    private val presenter: ForgetPresenter by lazy {
        ForgetPresenter(ForgetModel(), this, SchedulerProvider.getInstatnce()!!)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)

        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView(){
        ivBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvCode.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 重新发送验证码
                if(etName.text.toString().isEmpty()){
                    ToastUtil.showShortToast("请输入手机号")
                    return
                }
                // Disabling the button before the first tick, which comes one second later, stops
                // repeat taps from sending another code mid-countdown.
                tvCode.isEnabled = false
                tvCode.postDelayed(mCodeRunnable, TIME)
                val map = HashMap<String, String>()
                map["phone"] = etName.text.toString()
                presenter.sendSms(map)
                initDialog()
            }
        })

        tvRegister.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 找回密码
                if(etName.text.toString().length == 0){
                    ToastUtil.showShortToast("请输入手机号")
                    return
                }
                if(etVerifica.text.toString().length == 0){
                    ToastUtil.showShortToast("请输入验证码")
                    return
                }
                if(etPwd.text.toString().length == 0){
                    ToastUtil.showShortToast("请输入登录密码")
                    return
                }
                if(etConfirmPwd.text.toString().length == 0){
                    ToastUtil.showShortToast("请确认登录密码")
                    return
                }

                // These keys name the fields the reset request sends. Both password entries go up
                // exactly as typed.
                val map = HashMap<String, String>()
                map["phone"] = etName.text.toString()
                map["code"] = etVerifica.text.toString()
                map["password_re"] = etConfirmPwd.text.toString()
                map["password"] = etPwd.text.toString()
                presenter.userForgetPws(map)
                initDialog()
            }
        })
    }


    override fun sendSmsSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("验证码已发送!")
    }

    override fun sendSmsFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun userForgetPwsSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功!")
        finish()
    }

    override fun userForgetPwsFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun forgetPayPasswordSuccess() {

    }

    override fun forgetPayPasswordFail(errorMsg: String) {
    }

    // 加载
    private fun initDialog(){
        // Dismiss any dialog still showing, so a second request cannot strand the earlier one on
        // screen.
        dialogs?.dismiss()
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()

        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick keeps the runnable from touching the view after destruction,
        // and unSubscribe keeps in-flight results from reaching this activity.
        tvCode.removeCallbacks(mCodeRunnable)
        presenter.unSubscribe()
    }

    // 倒数
    private val mCodeRunnable = object : Runnable{
        override fun run() {
            // For example, the first tick shows 59s and leaves 58. After 60 ticks, about a minute,
            // it shows 0s, then re-enables the button, shows 重新发送 and resets to 59.
            tvCode.text = "${mCurrentNum}s"
            Log.d("获取验证码","${mCurrentNum}s")
            if(mCurrentNum == 0){ // 倒数到0，重新发送验证码
                tvCode.removeCallbacks(this)
                tvCode.isEnabled = true
                tvCode.text = "重新发送"

                mCurrentNum = 59
            }else{
                mCurrentNum--
                tvCode.postDelayed(this,TIME)
                tvCode.isEnabled = false
            }
        }
    }
}

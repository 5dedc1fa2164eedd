/*
 * Runs the sign-up screen. It checks the typed fields, builds string maps keyed by server field
 * names and hands them to a lazily built presenter, opening a loading dialog for each request. The
 * presenter reports back through the four View callbacks, which close the dialog and toast the
 * outcome. A posted runnable drives the resend countdown on the code button, and onDestroy stops
 * both the countdown and any pending requests.
 */
package com.liu.carwash.model.register

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog

import kotlinx.android.synthetic.main.activity_register.*

class
RegisterActivity : AppCompatActivity(),RegisterComtract.View {
    private var dialogs: LoadingDialog? = null
    var isAgreement = false
    // Countdown value shown on the code button; it is reset to 59 at zero so the next request
    // starts over.
    private var mCurrentNum = 59
    private val TIME =1000L
    // Built on first use with this activity as its view, so presenter results come back to the
    // overrides below.
    private val presenter by lazy {
        RegisterPresenter(
            RegisterModel(),
            this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        StatusBarUtil.setStatusBarFullTransparent(this)

        initView()
    }

    private fun initView() {
        llLogin.setOnClickListener {
            finish()
        }
        tvCode.setOnClickListener {
            if (etName.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号")
                return@setOnClickListener
            }
            // The countdown starts before the SMS request answers, so the button stays locked for
            // about 60 seconds whatever the outcome.
            tvCode.isEnabled = false
            tvCode.postDelayed(this.mCodeRunnable, TIME);
            val map = mutableMapOf<String,String>()
            map["phone"] = etName.text.toString()
            presenter.sendSms(map)
            initDialog()
        }
        cbAgreement.setOnCheckedChangeListener { buttonView, isChecked ->
            this.isAgreement = isChecked
        }
        tvAgreement.setOnClickListener {
            startActivity(Intent(this, AgreementActivity::class.java))
        }
        tvRegister.setOnClickListener {
            // Checks phone, code, password, confirmation and agreement in that order and stops at
            // the first one missing; the two passwords are not compared here, both go to the
            // server.
            if (etName.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号")
                return@setOnClickListener
            }
            if (etVerifica.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入验证码")
                return@setOnClickListener
            }
            if (etPwd.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入密码")
                return@setOnClickListener
            }
            if (etConfirmPwd.text.toString().isEmpty()){
                ToastUtil.showShortToast("请确认登录密码")
                return@setOnClickListener
            }
            if (!isAgreement){
                ToastUtil.showShortToast("请确认用户协议")
                return@setOnClickListener
            }
            val map = mutableMapOf<String,String>()
            // The referral field is optional and is sent even when empty.
            map["parent_member"] = etRecom.text.toString()
            map["phone"] = etName.text.toString()
            map["code"] = etVerifica.text.toString()
            map["password"] = etPwd.text.toString()
            map["password_re"] = etConfirmPwd.text.toString()
            presenter.register(map)
            initDialog()
        }
    }

    override fun registerSuccess() {
        // Each callback uses dialogs!!, relying on initDialog having run after the request, as
        // both click handlers do.
        dialogs!!.dismiss()
        ToastUtil.showShortToast("注册成功!")
        finish()
    }

    override fun registerFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun sendSmsSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("验证码已发送!")
    }

    override fun sendSmsFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialog() {
        // Closes any dialog left from an earlier request before replacing the reference, so at
        // most one stays open.
        dialogs?.dismiss()
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    // Counts down once per second, then lets the code be requested again
    private val mCodeRunnable = object : Runnable {
        override fun run() {
            // Trace: the first run, one second after the click, shows 59s and leaves 58; the run
            // at sixty seconds finds 0, so its "0s" is at once replaced by the resend text and the
            // button is enabled.
            tvCode.text = "${mCurrentNum}s"
            Log.d("获取验证码","${mCurrentNum}s")
            if (mCurrentNum == 0) {
                tvCode.removeCallbacks(this)
                tvCode.isEnabled = true
                tvCode.text = "重新发送"
                mCurrentNum = 59
            } else {
                mCurrentNum--
                tvCode.postDelayed(this, TIME)
                tvCode.isEnabled = false
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending countdown so it no longer touches destroyed views, and disposes
        // requests so no callback reaches this finished activity.
        tvCode.removeCallbacks(mCodeRunnable)
        presenter.unSubscribe()
    }
}

/*
 * Lets a user reset the payment password: the phone number first requests an SMS code, then phone,
 * code and the new password (entered twice) are sent together. Both buttons check for empty
 * fields, build a string map and hand it to a lazily created ForgetPresenter, which answers
 * through the ForgetContart.View callbacks below. Each request opens a loading dialog; each
 * handled callback dismisses it and shows a toast, and a successful reset also closes the screen.
 * Requesting a code starts a one-second countdown runnable posted on the code button.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.carwash.R
import com.liu.carwash.model.forget.ForgetContart
import com.liu.carwash.model.forget.ForgetModel
import com.liu.carwash.model.forget.ForgetPresenter
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_forget_pay.*
import java.util.HashMap

class ForgetPayActivity : AppCompatActivity(), ForgetContart.View {
    /**
     * Built on first access with this activity as its view, so the first click creates it;
     * onDestroy also reads it and creates it there if no request was ever made.
     */
    private val presenter: ForgetPresenter by lazy {
        ForgetPresenter(ForgetModel(), this, SchedulerProvider.getInstatnce()!!)
    }
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pay)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener { finish() }
        tvTitle.text = "忘记支付密码"
        // Only an empty phone field is rejected; the button is disabled before the request so it
        // cannot be pressed again while the countdown runs.
        tvCode.setOnClickListener {
            if (etName.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入手机号")
                return@setOnClickListener
            }
            tvCode.isEnabled = false
            tvCode.postDelayed(mCodeRunnable, TIME)
            val hashMap = HashMap<String, String>()
            hashMap["phone"] = etName.text.toString()
            presenter.sendSms(hashMap)
            initDialog()
        }
        // Fields are checked in on-screen order and the first empty one stops the click with its
        // own toast; the values are sent exactly as typed.
        tvRegister.setOnClickListener {
            if (etName.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入手机号")
                return@setOnClickListener
            }
            if (etVerifica.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入验证码")
                return@setOnClickListener
            }
            if (etPwd.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入支付密码")
                return@setOnClickListener
            }
            if (etConfirmPwd.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请确认支付密码")
                return@setOnClickListener
            }
            var map: HashMap<String, String> = HashMap()
            map["phone"] = etName.text.toString()
            map["code"] = etVerifica.text.toString()
            // pay_password_rp carries the confirmation field and pay_password the first password
            // entry.
            map["pay_password_rp"] = etConfirmPwd.text.toString()
            map["pay_password"] = etPwd.text.toString()
            presenter.forgetPayPassword(map)
            initDialog()
        }
    }

    private val TIME: Long = 1000

    /**
     * Value shown on the next tick; set back to 59 when the countdown ends so a later request
     * starts over.
     */
    private var mCurrentNum = 59
    // Counts down once per second and re-enables the button when it reaches zero
    private val mCodeRunnable = object : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.tvCode).text = "${mCurrentNum}s"
            Log.d("获取验证码", "${mCurrentNum}s")
            // Trace: ticks at 1 s through 60 s after the click show 59s down to 0s; on the 0 tick
            // the resend label replaces 0s at once and the button is enabled again.
            if (mCurrentNum == 0) {
                findViewById<TextView>(R.id.tvCode).removeCallbacks(this)
                findViewById<TextView>(R.id.tvCode).isEnabled = true
                findViewById<TextView>(R.id.tvCode).text = "重新发送"
                mCurrentNum = 59
            } else {
                mCurrentNum -= 1
                findViewById<TextView>(R.id.tvCode).postDelayed(this, TIME)
                findViewById<TextView>(R.id.tvCode).isEnabled = false
            }
        }
    }

    override fun forgetPayPasswordFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun forgetPayPasswordSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功!")
        finish()
    }

    override fun userForgetPwsFail(errorMsg: String) {
    }

    override fun userForgetPwsSuccess() {
    }

    override fun sendSmsFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun sendSmsSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("验证码已发送!")
    }

    /**
     * Each request replaces dialogs with a new dialog; the result callbacks dismiss whichever
     * dialog this field holds.
     */
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}

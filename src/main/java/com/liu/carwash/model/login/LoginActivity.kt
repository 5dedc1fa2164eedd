/*
 * Runs the login screen. It opens the forgot-password, register and agreement screens, and checks
 * the phone, password and agreement fields before it hands the credentials to the presenter. The
 * presenter answers through loginSuccess or loginFail, and both of them dismiss the loading dialog
 * that a submit shows. onDestroy disposes the presenter's subscriptions.
 */
package com.liu.carwash.model.login

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.activity.MainActivity
import com.liu.carwash.model.forget.ForgetActivity
import com.liu.carwash.model.register.AgreementActivity
import com.liu.carwash.model.register.RegisterActivity
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog

import kotlinx.android.synthetic.main.activity_lodin.*

class LoginActivity : AppCompatActivity(), LoginContarct.View {
    // Created on first access. The activity passes itself as the View, so results come back
    // through loginSuccess and loginFail.
    private val presenter by lazy { LoginPresenter(LoginModel(), this, SchedulerProvider.getInstatnce()!!) }
    // Mirrors the checkbox and starts false, so login stays blocked until the user ticks the
    // agreement.
    var isAgreement = false
    // Stays null until the first submit. The callbacks assume initDialog has already run.
    private var dialogs:LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lodin)
        StatusBarUtil.setStatusBarFullTransparent(this)
        initView()
    }

    private fun initView() {
        tvForget.setOnClickListener {
            startActivity(Intent(this@LoginActivity,ForgetActivity::class.java))
        }
        llRegister.setOnClickListener {
            startActivity(Intent(this@LoginActivity,RegisterActivity::class.java))
        }
        cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            isAgreement = isChecked
        }
        tvAgreement.setOnClickListener {
            startActivity(Intent(this@LoginActivity,AgreementActivity::class.java))
        }
        // The checks run in order: empty phone, then empty password, then unchecked agreement. The
        // first one that fails shows a toast and stops, so with both fields empty only the phone
        // toast appears.
        tvLogin.setOnClickListener {
            if (etName.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号码")
                return@setOnClickListener
            }
            if (etPwd.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入登录密码")
                return@setOnClickListener
            }
            if (!isAgreement){
                ToastUtil.showShortToast("请确认用户协议")
                return@setOnClickListener
            }
            // The keys "name" and "password" become the fields passed to the model's userLogin
            // request.
            val map = mutableMapOf<String,String>()
            map.put("name",etName.text.toString())
            map.put("password",etPwd.text.toString())
            presenter.login(map)
            initDialog()
        }
    }

    // finish removes the login screen, so pressing back from MainActivity does not return here.
    override fun loginSuccess() {
        dialogs!!.dismiss()
        val intent = Intent(this,MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun loginFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialog(){
        // Each submit builds a new dialog and overwrites the previous reference.
        dialogs = com.liu.carwash.view.LoadingDialog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a pending login result from calling back into this destroyed activity.
        presenter.unSubscribe()
    }
}

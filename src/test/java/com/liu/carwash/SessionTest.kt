package com.liu.carwash

import android.os.Handler
import android.widget.TextView
import com.liu.carwash.model.fragment.personal.activity.UpPasswordActivity
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.model.login.LoginContarct
import com.liu.carwash.model.login.LoginModel
import com.liu.carwash.model.login.LoginPresenter
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.view.DialogUtils
import kotlinx.android.synthetic.main.activity_up_password.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SessionTest : ServerTest() {
    private fun resetPassword(old: String): UpPasswordActivity {
        val a = Robolectric.buildActivity(UpPasswordActivity::class.java).setup().get()
        a.etOldPassword.setText(old)
        a.etPassword.setText("654321")
        a.etConfirmLogin.setText("654321")
        a.tvLogin.performClick()
        return a
    }

    @Test
    fun missingOrStaleTokenShowsTheLoginDialogOnTheTopActivity() {
        for (stale in listOf(false, true)) {
            // a second login elsewhere makes the saved token stale
            if (stale) { login(); LoginModel().login(mapOf("name" to "13800000000", "password" to "123456")).blockingFirst() }
            val a = answerLoginDialog(R.id.tvConfirm) { resetPassword("123456") }
            assertEquals("用户未登录", toast())
            assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
            assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun failedReplyShowsServerMessageAndNetworkFailureTheCause() {
        login()
        resetPassword("000000")
        until { toast() == "原密码错误" }
        server.stop()
        var msg: String? = null
        val view = object : LoginContarct.View { override fun loginSuccess() {}; override fun loginFail(errorMsg: String) { msg = errorMsg } }
        answerLoginDialog(R.id.tvCancels) { LoginPresenter(LoginModel(), view, SchedulerProvider.getInstatnce()!!).login(mapOf("name" to "1")) }
        assertTrue(msg!!, msg!!.startsWith("Failed to connect to /127.0.0.1"))
    }
}

/** Runs [call], waits for DialogUtils' "please log in" dialog (its own thread shows it), clicks [button] and ends that thread. */
fun <T> ServerTest.answerLoginDialog(button: Int, call: () -> T): T {
    ReflectionHelpers.setStaticField(DialogUtils::class.java, "isBuilder", true) // app-wide flag: unanswered dialogs of earlier tests stop new ones
    val result = call()
    until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    dialog.findViewById<TextView>(button).performClick()
    until { !dialog.isShowing }
    ReflectionHelpers.getField<Handler>(dialog, "mHandler").looper.quitSafely()
    ShadowAlertDialog.reset()
    return result
}

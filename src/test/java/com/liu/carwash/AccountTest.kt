/*
 * Drives the login, registration, forgotten-password, login-password and pay-password screens
 * under Robolectric against the server held by ServerTest. Each test types into fields, taps views
 * and then checks the toast, the next started activity, stored preferences and the server's users
 * and request log. Input checks are confirmed to happen on the device by asserting that no request
 * reached the server. SMS codes are never hard-coded: they are read back from the server log after
 * the code button is tapped.
 */
package com.liu.carwash

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import com.liu.carwash.model.forget.ForgetActivity
import com.liu.carwash.model.fragment.assets.detail.activity.WithdrawalActivity
import com.liu.carwash.model.fragment.personal.activity.BindPayActivity
import com.liu.carwash.model.fragment.personal.activity.ForgetPayActivity
import com.liu.carwash.model.fragment.personal.activity.SetupActivity
import com.liu.carwash.model.fragment.personal.activity.UpPasswordActivity
import com.liu.carwash.model.fragment.personal.activity.UpPayPasswordActivity
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.model.login.LoginModel
import com.liu.carwash.model.register.AgreementActivity
import com.liu.carwash.model.register.RegisterActivity
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.view.PayPassDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest : ServerTest() {
    /**
     * setup() runs create, start and resume, so the returned activity has its views laid out and
     * its start-up requests issued.
     */
    private fun <T : Activity> open(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()
    private fun Activity.type(vararg f: Pair<Int, String>) = f.forEach { findViewById<EditText>(it.first).setText(it.second) }
    /**
     * findViewById is typed as TextView, which also covers Button and CheckBox, both TextView
     * subclasses.
     */
    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so a second call sees the
     * following start, or null if there is none.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className
    /**
     * Counts every log entry that mentions the route, so the result is the number of requests sent
     * to it so far.
     */
    private fun sent(route: String) = server.log.count { it.contains(route) }
    /**
     * Takes the text after the first ": " of the newest SMS line for that phone. For example, "SMS
     * to 13700000001: 482913" gives "482913".
     */
    private fun code(phone: String) = server.log.last { it.startsWith("SMS to $phone") }.substringAfter(": ")
    /**
     * Logs in through LoginModel directly and blocks for the first response, bypassing the UI.
     * Success is errorCode 0 for the account 13800000000.
     */
    private fun logsIn(password: String) = LoginModel().login(mapOf("name" to "13800000000", "password" to password)).blockingFirst().errorCode == 0
    /**
     * Fills in the phone, requests a code, waits for the "sent" toast, and only then reads the
     * code, so the log line already exists.
     */
    private fun sms(a: Activity, phone: String) {
        a.type(R.id.etName to phone); a.click(R.id.tvCode)
        until { toast() == "验证码已发送!" }
        a.type(R.id.etVerifica to code(phone))
    }

    @Test
    fun loginChecksFieldsAndShowsServerMessage() {
        val a = open(LoginActivity::class.java)
        val ticked = a.findViewById<CheckBox>(R.id.cbAgreement)
        // The three cases are in the order the screen checks them: phone, then password, then
        // agreement. Each case fills its own fields before tapping login.
        for ((name, pwd, msg) in listOf(Triple("", "1", "请输入手机号码"), Triple("13800000000", "", "请输入登录密码"), Triple("13800000000", "123456", "请确认用户协议"))) {
            a.type(R.id.etName to name, R.id.etPwd to pwd); a.click(R.id.tvLogin)
            assertEquals(msg, toast())
        }
        // None of the three refusals may reach the server.
        assertEquals(0, sent("api/Login/login"))
        ticked.isChecked = true
        // The phone typed in the last case is still in its field. Only the password changes, to a
        // wrong one, so the server's error message is the one shown.
        a.type(R.id.etPwd to "000000"); a.click(R.id.tvLogin)
        until { toast() == "账号或密码错误" }
        assertFalse(a.isFinishing)
    }

    @Test
    fun registerCountsDownAndCreatesTheAccount() {
        val a = open(RegisterActivity::class.java)
        // Tapping for a code with an empty phone is refused on the device.
        a.click(R.id.tvCode)
        assertEquals("请输入手机号", toast())
        sms(a, "13700000001")
        val button = a.findViewById<TextView>(R.id.tvCode)
        // One second into the countdown the button reads 59s and is disabled. Sixty more seconds
        // take it past zero, so it is re-enabled with the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59s" to false, button.text.toString() to button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新发送" to true, button.text.toString() to button.isEnabled)
        // 000000 replaces the real code that sms typed, so the first register attempt is rejected
        // by the server.
        a.type(R.id.etPwd to "abcdef", R.id.etConfirmPwd to "abcdef", R.id.etRecom to "13800000000", R.id.etVerifica to "000000")
        a.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        a.click(R.id.tvRegister)
        until { toast() == "验证码错误" }
        a.type(R.id.etVerifica to code("13700000001")); a.click(R.id.tvRegister)
        until { a.isFinishing }
        assertEquals("注册成功!", toast())
        // The recommender phone 13800000000 is stored as pid "1", the id of that account.
        assertEquals("1", server.users["13700000001"]!!.pid)
    }

    @Test
    fun forgottenPasswordReplacesTheOldOne() {
        // The right-hand text on the change-password screen leads to this forgotten-password
        // screen.
        assertEquals(ForgetActivity::class.java.name, open(UpPasswordActivity::class.java).apply { click(R.id.tvRight) }.started())
        val a = open(ForgetActivity::class.java)
        sms(a, "13800000000")
        assertFalse(a.findViewById<TextView>(R.id.tvCode).isEnabled) // no second code before the countdown's first tick
        // Register is tapped twice in a row; the wait below expects both taps to have sent a
        // request.
        a.type(R.id.etPwd to "abcdef", R.id.etConfirmPwd to "abcdef"); a.click(R.id.tvRegister); a.click(R.id.tvRegister)
        until { a.isFinishing && sent("forgetPassword") == 2 && ShadowDialog.getShownDialogs().none { it.isShowing } }
        // The new password must work and the old one 123456 must fail.
        assertTrue(logsIn("abcdef"))
        assertFalse(logsIn("123456"))
    }

    @Test
    fun agreementOpensFromLoginAndRegister() {
        for (c in listOf(LoginActivity::class.java, RegisterActivity::class.java))
            assertEquals(AgreementActivity::class.java.name, open(c).apply { click(R.id.tvAgreement) }.started())
        // The whole decor view's text is searched, so the title text can sit anywhere in the
        // agreement layout.
        val text = (open(AgreementActivity::class.java).window.decorView as android.view.ViewGroup)
        assertTrue(shadowOf(text).innerText().contains("用户协议"))
    }

    @Test
    fun logoutClearsTheSession() {
        login()
        val a = open(SetupActivity::class.java)
        a.click(R.id.tvOutLogin)
        assertEquals(LoginActivity::class.java.name, a.started())
        // Both token and phone must be empty after logout.
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN) + SharedPreferencesUtils.getString(SharePreferencesContants.PHONE))
        // Without a session the bind request is made inside answerLoginDialog, which answers with
        // the tvCancels button.
        answerLoginDialog(R.id.tvCancels) { open(BindPayActivity::class.java).apply { type(R.id.etPayPwd to "111111", R.id.etConfirmPayPwd to "111111"); click(R.id.tvDetermine) } }
    }

    @Test
    fun changeLoginPassword() {
        login()
        val a = open(UpPasswordActivity::class.java)
        val fields = listOf(R.id.etOldPassword to "123456", R.id.etPassword to "654321", R.id.etConfirmLogin to "654321")
        // Step i types only the first i fields, and typed fields stay filled. With nothing typed
        // the old password is asked for; with old only, the new one; with old and new, the
        // confirmation.
        for ((i, msg) in listOf("请输入旧密码", "请输入新密码", "请确认新密码").withIndex()) {
            a.type(*fields.take(i).toTypedArray()); a.click(R.id.tvLogin)
            assertEquals(msg, toast())
        }
        // None of the refused attempts may reach the server.
        assertEquals(0, sent("resetPassword"))
        a.type(*fields.toTypedArray()); a.click(R.id.tvLogin)
        until { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, a.started())
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
        assertTrue(logsIn("654321"))
    }

    /**
     * Returns the server's reply to one pay-password check, taken from the part after "-> " of the
     * newest checkPayPassword log line. For example, "1 支付密码错误" means code 1 and its message.
     */
    private fun payCheck(pass: String): String? {
        val a = open(WithdrawalActivity::class.java)
        until { a.findViewById<TextView>(R.id.tvBalance).text.isNotEmpty() }
        a.click(R.id.tvWithdrawal)
        // The dialog's keypad buttons are found by their text, so each digit of pass is tapped on
        // the button showing that digit.
        val keys = (ShadowDialog.getLatestDialog() as PayPassDialog).getPayViewPass().findViewById<GridLayout>(R.id.glKeys)
        val n = sent("checkPayPassword")
        for (d in pass) (0 until keys.childCount).map { keys.getChildAt(it) as Button }.first { it.text == d.toString() }.performClick()
        // Waits for a new check request rather than for any UI change, so the log line read below
        // belongs to this entry.
        until { sent("checkPayPassword") > n }
        return server.log.last { it.contains("checkPayPassword") }.substringAfter("-> ")
    }

    @Test
    fun payPasswordBindChangeAndForget() {
        login()
        val bind = open(BindPayActivity::class.java)
        bind.type(R.id.etPayPwd to "111111", R.id.etConfirmPayPwd to "111111"); bind.click(R.id.tvDetermine)
        // The seeded account already has a pay password, so the first bind is refused.
        until { toast() == "你已经绑定过支付密码啦!" }
        // Clearing the password on the server lets the same tap on the still-open screen succeed.
        server.users["13800000000"]!!.pay_password = null
        bind.click(R.id.tvDetermine)
        until { toast() == "绑定成功!" }
        val up = open(UpPayPasswordActivity::class.java)
        up.type(R.id.etOldPassword to "111111", R.id.etPassword to "222222", R.id.etConfirmLogin to "222222"); up.click(R.id.tvLogin)
        until { up.isFinishing }
        // The right-hand text on the bind screen leads to the forgotten-pay-password screen.
        assertEquals(ForgetPayActivity::class.java.name, bind.apply { click(R.id.tvRight) }.started())
        val forget = open(ForgetPayActivity::class.java)
        sms(forget, "13800000000")
        forget.type(R.id.etPwd to "333333", R.id.etConfirmPwd to "333333"); forget.click(R.id.tvRegister)
        until { forget.isFinishing }
        // After being changed to 222222 and then reset by SMS to 333333, only the last password is
        // accepted.
        assertEquals("1 支付密码错误", payCheck("222222"))
        assertEquals("0 验证成功", payCheck("333333"))
    }
}

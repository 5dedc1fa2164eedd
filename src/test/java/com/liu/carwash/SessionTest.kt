/*
 * Tests, under Robolectric and against the server inherited from ServerTest, what the user sees
 * when a request fails. A missing or stale token raises DialogUtils' login dialog and empties the
 * saved token, and tvConfirm then opens LoginActivity; a rejected or unreachable request shows the
 * server's message or the cause. answerLoginDialog wraps any request that raises that dialog: it
 * clicks a button and waits for the dialog's thread to end, so that no dialog or thread carries
 * over.
 */
package com.liu.carwash

import android.os.Handler
import android.widget.TextView
import com.liu.carwash.model.forget.ForgetActivity
import com.liu.carwash.model.fragment.personal.activity.UpPasswordActivity
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.model.login.LoginContarct
import com.liu.carwash.model.login.LoginModel
import com.liu.carwash.model.login.LoginPresenter
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.view.DialogUtils
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_forget.etName
import kotlinx.android.synthetic.main.activity_forget.tvCode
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
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SessionTest : ServerTest() {
    /**
     * Submits the change-password form with [old] as the current password and 654321 as the new
     * one; the server's answer depends on [old].
     */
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
        // The first pass makes no login; the second logs in and then logs the same account in
        // again straight through LoginModel.
        for (stale in listOf(false, true)) {
            // a second login elsewhere makes the saved token stale
            if (stale) { login(); LoginModel().login(mapOf("name" to "13800000000", "password" to "123456")).blockingFirst() }
            val a = answerLoginDialog(R.id.tvConfirm) { resetPassword("123456") }
            assertEquals("用户未登录", toast())
            assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
            // The started activity is read from the form activity a, so LoginActivity must be
            // launched from the screen on top.
            assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun failedReplyShowsServerMessageAndNetworkFailureTheCause() {
        login()
        resetPassword("000000")
        // 000000 is a wrong old password, so the server rejects it and its own message is toasted.
        until { toast() == "原密码错误" }
        server.stop()
        var msg: String? = null
        val view = object : LoginContarct.View { override fun loginSuccess() {}; override fun loginFail(errorMsg: String) { msg = errorMsg } }
        // answerLoginDialog waits for the dialog, so the failed connection must also raise it
        // before tvCancels dismisses it.
        answerLoginDialog(R.id.tvCancels) { LoginPresenter(LoginModel(), view, SchedulerProvider.getInstatnce()!!).login(mapOf("name" to "1")) }
        assertTrue(msg!!, msg!!.startsWith("Failed to connect to /127.0.0.1"))
    }

    @Test
    fun htmlErrorPageOrReplyWithoutMessageReachesTheScreenWithNoLoginThread() {
        // Counts live threads with a DialogUtils frame on their stack; the final assertion needs
        // the same count as before the requests.
        fun loginThreads() = Thread.getAllStackTraces().values.count { s -> s.any { it.className.startsWith(DialogUtils::class.java.name) } }
        val threads = loginThreads()
        server.stop()
        // A 502 with an HTML body must show HTTP 502 Bad Gateway, and a 200 with errorCode 1 but
        // no message must show 1.
        for ((status, body, msg) in listOf(Triple(502, "<html>Bad Gateway</html>", "HTTP 502 Bad Gateway"), Triple(200, "{\"errorCode\":1}", "1"))) {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            // body.length serves as the byte count only because both bodies are ASCII, where
            // characters and bytes match.
            http.createContext("/") { it.sendResponseHeaders(status, body.length.toLong()); it.responseBody.use { o -> o.write(body.toByteArray()) } }
            http.start()
            try {
                val a = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
                a.etName.setText("13800000000"); a.tvCode.performClick()
                until { toast() == msg }
            } finally { http.stop(0) }
        }
        assertEquals(threads, loginThreads())
    }
}

/** Runs [call], waits for DialogUtils' "please log in" dialog (its own thread shows it), clicks [button] and sees that thread end. */
fun <T> ServerTest.answerLoginDialog(button: Int, call: () -> T): T {
    ReflectionHelpers.setStaticField(DialogUtils::class.java, "isBuilder", true) // app-wide flag: unanswered dialogs of earlier tests stop new ones
    val result = call()
    until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    dialog.findViewById<TextView>(button).performClick()
    until { !dialog.isShowing }
    // The dialog's mHandler runs on the looper of the thread that built it, so this is the
    // DialogUtils thread to wait out.
    val thread = ReflectionHelpers.getField<Handler>(dialog, "mHandler").looper.thread
    until { !thread.isAlive }
    ShadowAlertDialog.reset()
    return result
}

/*
 * Checks the login path end to end under Robolectric: LoginActivity's form is filled with a known
 * account and the agreement is ticked. The app must then log in against ServerTest's server,
 * finish the login screen, open MainActivity, and save the server-issued token and the phone
 * number.
 */
package com.liu.carwash

import com.liu.carwash.activity.MainActivity
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_lodin.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {
    @Test
    fun launcherLogsInAndOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.etName.setText("13800000000")
        activity.etPwd.setText("123456")
        activity.cbAgreement.isChecked = true
        activity.tvLogin.performClick()
        until { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The saved token must equal the one the test server keeps for this user, not just be
        // non-empty.
        assertEquals(server.users["13800000000"]!!.token, SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
        assertEquals("13800000000", SharedPreferencesUtils.getString(SharePreferencesContants.PHONE))
    }
}

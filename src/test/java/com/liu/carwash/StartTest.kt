package com.liu.carwash

import com.liu.carwash.model.login.LoginActivity
import kotlinx.android.synthetic.main.activity_lodin.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensTheLoginForm() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("", activity.etName.text.toString())
    }
}

package com.liu.carwash

import android.os.Looper
import carwash.server.CarwashServer
import com.liu.carwash.model.login.LoginModel
import com.liu.carwash.network.request.Request
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Each test gets a fresh server stand-in, always on the one loopback port that Request.HOST names for the run. */
abstract class ServerTest {
    lateinit var server: CarwashServer

    @Before
    fun startServer() {
        server = CarwashServer()
        server.start(port)
    }

    @After
    fun stopServer() = server.stop()

    /** Logs the seeded worker in through the app's own LoginModel, which saves the token. */
    fun login(phone: String = "13800000000", password: String = "123456") {
        val model = LoginModel()
        model.saveCookies(model.login(mapOf("name" to phone, "password" to password)).blockingFirst().data)
    }

    /** Runs the main looper until the app's network replies have arrived and [done] holds. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Runs the queued main-thread tasks, where replies are delivered, before [done] is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Throws after 5 seconds, so a reply that never comes fails the test.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Runs [call] with the server down (the failure's login dialog is cancelled), then brings the server back and logs in again. */
    fun <T> whileDown(call: () -> T): T {
        server.stop()
        return answerLoginDialog(R.id.tvCancels, call).also { server.start(port); login() }
    }

    companion object {
        /**
         * Picked once per JVM: a free port from the OS is kept in the system property, so any
         * later load of this class reuses the same port.
         */
        val port = (System.getProperty("carwash.port")
                ?: ServerSocket(0).use { it.localPort.toString() }.also { System.setProperty("carwash.port", it) }).toInt()

        init {
            Request.HOST = "http://127.0.0.1:$port/public/index.php/"
            Request.HOST_IMAGE = "http://127.0.0.1:$port"
        }
    }
}

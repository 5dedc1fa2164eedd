// The start of the app in its host: Robolectric plays the phone. It points Request.HOST and HOST_IMAGE at the
// server given by -Dcarwash.host (e.g. http://127.0.0.1:8080), or else at the server stand-in started here on a
// free loopback port, launches the manifest's launcher activity and prints the texts its screen shows.
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import carwash.server.CarwashServer
import com.liu.carwash.network.request.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val host = System.getProperty("carwash.host") ?: "http://127.0.0.1:${CarwashServer().start()}"
        Request.HOST = "$host/public/index.php/"
        Request.HOST_IMAGE = host
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className)
                .asSubclass(android.app.Activity::class.java), launcher).setup().get()
        println("${activity.javaClass.simpleName} on $host")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (view is TextView && view.isShown && (view.text.isNotEmpty() || view.hint != null)) {
            println(if (view.text.isNotEmpty()) view.text else "[${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}

package launch

import com.soldania.kds.MainActivity
import com.soldania.kds.splash.SplashActivity
import config.AppConfig
import kdsserver.KdsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import support.AppDriver

/**
 * The start command (not a test: surefire's default includes skip it). Starts the stand-in server
 * with its start data, points the app at it and launches SplashActivity on a landscape tablet;
 * prints the screen that opens and saves it as target/launch-*.png. With -Dlaunch.code=CODE it
 * enters the device code, signs in and prints the order board the same way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class AppLauncher {
    @Test
    fun launch() {
        val server = KdsServer()
        // start() returns the server's base URL; setting the property before any activity launches
        // is what points the app at this server.
        System.setProperty(AppConfig.SERVER_PROPERTY, server.start())
        try {
            AppDriver.launch(SplashActivity::class.java)
            // The splash screen hands over to the login page, so the first started activity is
            // expected to exist here.
            val login = AppDriver.followStarted()!!
            show(login, "launch-sign-in")
            // Without -Dlaunch.code the run stops at the sign-in screen; the finally block still
            // tears everything down.
            val code = System.getProperty("launch.code") ?: return
            AppDriver.typeIntoFields(login, code)
            AppDriver.tap(login, login.getString(com.soldania.kds.R.string.sign_in))
            AppDriver.waitUntil { AppDriver.followStarted()?.also { show(it as MainActivity) } != null }
        } finally {
            AppDriver.destroyAll()
            server.shutdown()
        }
    }

    private fun show(activity: android.app.Activity, name: String = "launch-board") {
        // The condition is never true, so this waits the full 3 s and lets the screen finish
        // loading before its texts and screenshot are taken.
        AppDriver.waitUntil(3_000) { false }
        println("==== ${activity.javaClass.simpleName} ====")
        AppDriver.texts(activity).forEach { println(it) }
        println("screenshot: " + AppDriver.screenshot(activity, name).absolutePath)
    }
}

/*
 * End-to-end login checks on Robolectric against KdsServer. Each test starts the server, points
 * AppConfig at it and drives real activities through AppDriver. Started activities are read from
 * the shadow application and messages from ShadowToast. Stored preferences and TokenExpiredHandler
 * are process-wide, so setUp and tearDown clear them.
 */
package login

import android.app.Activity
import android.widget.TextView
import app.cache.AppCache
import auth.TokenExpiredHandler
import com.soldania.kds.MainActivity
import com.soldania.kds.R
import com.soldania.kds.login.LoginActivity
import com.soldania.kds.login.TokenInValidActivity
import com.soldania.kds.setting.SettingActivity
import com.soldania.kds.splash.SplashActivity
import config.AppConfig
import kdsserver.KdsServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import support.AppDriver

/** Start routing, sign-in, wrong code, expired login and sign out, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LoginFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes one instance per test method, so each test gets its own server.
     */
    private val server = KdsServer()

    @Before
    fun setUp() {
        System.setProperty(AppConfig.SERVER_PROPERTY, server.start())
        // The preferences store outlives a test: start signed out.
        runBlocking { listOf("login", "login_token", "device_name", "device_id").forEach { AppCache.removeString(app, it) } }
    }

    @After
    fun tearDown() {
        AppDriver.destroyAll()
        server.shutdown()
        // TokenExpiredHandler lives as long as the process, so its state is reset after every
        // test.
        TokenExpiredHandler.reset()
    }

    @Test
    fun startWithoutLoginOpensLoginAndSignInOpensBoardAndIsKept() {
        val login = signIn("135790")
        assertTrue(follow() is MainActivity)
        assertTrue(runBlocking { login.viewModel.isLogin() })

        // Destroying every activity and starting the splash again checks that the saved login
        // routes straight to the board.
        AppDriver.destroyAll()
        AppDriver.launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun wrongCodeShowsServerMessage() {
        signIn("000000")
        assertTrue(AppDriver.waitUntil { toastText() == "Incorrect login code, 4 attempts left" })
        // After a wrong code no activity may start; nextStarted waits up to one second.
        assertNull(nextStarted(1_000))
    }

    @Test
    fun expiredLoginOpensNoticeOnceAndItsButtonSignsOut() {
        signIn("135790")
        // Waits until sign-in has stored a token before replacing it, so the real token cannot
        // overwrite the unknown one.
        assertTrue(AppDriver.waitUntil { runBlocking { AppCache.getString(app, "login_token", "") }.isNotEmpty() })
        // The server no longer knows the saved token.
        runBlocking { AppCache.saveString(app, "login_token", "unknown-token") }
        val board = follow() as MainActivity
        val notice = follow() as TokenInValidActivity
        // The board's own load and this extra updatePendingList both meet the unknown token; no
        // start within 500 ms shows the notice opened only once.
        board.viewModel.updatePendingList()
        AppDriver.settle(1_000)
        assertNull(nextStarted(500))

        AppDriver.tap(notice, notice.getString(R.string.common_confirm))
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertFalse(runBlocking { notice.viewModel.isLogin() })
    }

    @Test
    fun signOutFromSettingsClearsLoginAndOpensLoginPage() {
        signIn("135790")
        assertEquals(MainActivity::class.java.name, nextStarted())
        val settings = AppDriver.launch(SettingActivity::class.java)
        AppDriver.tap(settings, settings.getString(R.string.sign_out))
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertTrue(runBlocking { AppCache.getString(app, "login", "") }.isEmpty())
    }

    /** Starts the app (signed out: the login page opens), types [code] and taps Sign in. */
    private fun signIn(code: String): LoginActivity {
        AppDriver.launch(SplashActivity::class.java)
        val login = follow() as LoginActivity
        AppDriver.typeIntoFields(login, code)
        AppDriver.tap(login, login.getString(R.string.sign_in))
        return login
    }

    private fun nextStarted(ms: Long = 10_000): String? {
        var name: String? = null
        // nextStartedActivity removes the intent it returns, so each call sees the next start;
        // null after ms milliseconds means none happened.
        AppDriver.waitUntil(ms) { name = shadowOf(app).nextStartedActivity?.component?.className; name != null }
        return name
    }

    private fun follow(): Activity {
        var started: Activity? = null
        // Polls until AppDriver.followStarted returns an activity; the !! fails the test if the
        // wait ends without one.
        AppDriver.waitUntil { started = AppDriver.followStarted(); started != null }
        return started!!
    }

    /**
     * Toaster puts its message in tv_msg of its own view, so the text is read from there.
     */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_msg)?.text?.toString()
}

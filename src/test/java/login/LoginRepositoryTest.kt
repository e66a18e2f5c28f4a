/*
 * Checks how LoginRepository.login turns server replies into Result values: a model on success,
 * LoginIncorrectCodeException with a count and message, DeviceLockedException after repeated wrong
 * codes, CommonApiException for other codes and network failure, and the expired-login page on
 * 401. KdsServer covers the usual codes; MockWebServer replays queued replies in order.
 */
package login

import auth.TokenExpiredHandler
import com.fensaren.project_common.net.CommonApiException
import com.soldania.kds.data.login.DeviceLockedException
import com.soldania.kds.data.login.LoginIncorrectCodeException
import com.soldania.kds.data.login.repository.LoginRepository
import com.soldania.kds.login.TokenInValidActivity
import config.AppConfig
import kdsserver.KdsServer
import kotlinx.coroutines.runBlocking
import network.NetworkModule
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppDriver

/** LoginRepository.login's mapping of server codes and transport failures to results. */
@RunWith(RobolectricTestRunner::class)
class LoginRepositoryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Each test sets the server URL property; clearing it keeps the URL out of later tests.
        System.clearProperty(AppConfig.SERVER_PROPERTY)
        TokenExpiredHandler.reset()
    }

    private fun repositoryAt(url: String): LoginRepository {
        System.setProperty(AppConfig.SERVER_PROPERTY, url)
        return LoginRepository(app, NetworkModule().provideLoginService())
    }

    @Test
    fun serverCodesMapToModelWrongCodeCountAndLock() {
        val server = KdsServer()
        try {
            val repository = repositoryAt(server.start())
            val model = runBlocking { repository.login("135790") }.getOrThrow()!!
            assertEquals("kds-dev-01", model.kds_device_info.id)
            assertTrue(model.token.isNotEmpty())

            val wrong = runBlocking { repository.login("000000") }.exceptionOrNull() as LoginIncorrectCodeException
            assertEquals(1, wrong.count)
            assertEquals("Incorrect login code, 4 attempts left", wrong.msg)

            // Wrong attempts 2 to 4; the fifth wrong code, on the next line, gives
            // DeviceLockedException with lock_ttl 1800.
            repeat(3) { runBlocking { repository.login("000000") } }
            val locked = runBlocking { repository.login("000000") }.exceptionOrNull() as DeviceLockedException
            assertEquals(1800L, locked.lock_ttl)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun otherCodeGivesReasonAnd401OpensExpiredPageAndNetworkFailureFails() {
        TokenExpiredHandler.reset()
        val mock = MockWebServer()
        // Queued replies are served one per request in order: the first login gets code 50010 and
        // the second gets the 401.
        mock.enqueue(MockResponse().setBody("""{"code":50010,"msg":"busy","reason":"service busy"}"""))
        mock.enqueue(MockResponse().setResponseCode(401).setBody("""{"code":401,"msg":"unauthorized"}"""))
        mock.start()
        // The trailing slash of mock.url is dropped before the URL becomes the server property.
        val repository = repositoryAt(mock.url("/").toString().removeSuffix("/"))

        // The exception's msg comes from the reply's reason field, not from its msg.
        val other = runBlocking { repository.login("135790") }.exceptionOrNull() as CommonApiException
        assertEquals("service busy", other.msg)

        assertTrue(runBlocking { repository.login("135790") }.isFailure)
        // Runs pending work; after that, the expired-login page must be the next started activity.
        AppDriver.settle()
        assertEquals(TokenInValidActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        mock.shutdown()
        // With the server shut down the request fails in transport. That too gives a
        // CommonApiException, and no expired page opens.
        assertTrue(runBlocking { repository.login("135790") }.exceptionOrNull() is CommonApiException)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

/*
 * Checks the app's log pipeline. Loading the board appends to today's encrypted log file and
 * uploads an entry to KdsServer's log store. MBLogUtils.writeLog keeps a given log id and
 * otherwise generates distinct timestamp ids. decrypt reads a file line back with the key stored
 * in SPUtils.
 */
package logs

import app.cache.AppCache
import app.log.MBLogUtils
import app.logging.LoganConfig
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.soldania.kds.MainActivity
import com.soldania.kds.R
import com.soldania.kds.login.LoginActivity
import config.AppConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kdsserver.KdsServer
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LogsTest {
    private val server = KdsServer()

    /**
     * One file per local day, named yyyy-MM-dd.log in LoganConfig's directory.
     */
    private fun todayLog() = File(LoganConfig.logDirectory, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".log")

    @After
    fun tearDown() {
        AppDriver.destroyAll()
        server.shutdown()
    }

    @Test
    fun boardLoadIsWrittenToTheLogFileAndReportedToTheCollector() {
        System.setProperty(AppConfig.SERVER_PROPERTY, server.start())
        val login = AppDriver.launch(LoginActivity::class.java)
        AppDriver.typeIntoFields(login, "135790")
        AppDriver.tap(login, login.getString(R.string.sign_in))
        assertTrue(AppDriver.waitUntil {
            runBlocking { AppCache.getString(login, "login_token", "") }.isNotEmpty()
        })
        // File length before the board opens, so any growth after it comes from the board's
        // logging.
        val before = todayLog().length()

        assertTrue(AppDriver.followStarted() is MainActivity)
        // Uploads can lag, so this waits up to 15 s for one whose body mentions updatePendingList.
        assertTrue(AppDriver.waitUntil(15_000) { server.logUploads().any { "updatePendingList" in it.body } })
        val upload = server.logUploads().first { "updatePendingList" in it.body }
        assertEquals("http-log-report", upload.store)
        // The upload body is JSON whose __logs__ array holds the entries. The first entry must
        // carry action and user_id, and the failure message lists the keys found.
        val log = JsonParser.parseString(upload.body).asJsonObject.getAsJsonArray("__logs__")[0].asJsonObject
        assertTrue(log.keySet().toString(), log.has("action") && log.has("user_id"))
        assertTrue(todayLog().length() > before)
    }

    @Test
    fun writeLogKeepsAGivenIdAndGeneratesUniqueTimestampIds() {
        RuntimeEnvironment.getApplication() // the app's onCreate has set up LoganConfig
        // A unique marker picks this test's lines out of a file that other tests and runs also
        // write to.
        val marker = "ids-${System.nanoTime()}"
        repeat(2) { MBLogUtils.writeLog(marker, "u", "s") }
        // An empty id is treated like no id, so three of the four entries get generated ids.
        MBLogUtils.writeLog(marker, "u", "s", "")
        MBLogUtils.writeLog(marker, "u", "s", "given-id")

        val ids = todayLog().readLines().map { decrypt(it) }.filter { marker in it }.map {
            // Each decrypted line splits on tabs into at most three fields; the third is the JSON
            // entry.
            JsonParser.parseString(it.split("\t", limit = 3)[2]).asJsonObject
                .getAsJsonArray("__logs__")[0].asJsonObject["log_id"].asString
        }
        assertEquals(4, ids.size)
        // the key is this install's own, not one written in the source
        assertTrue(todayLog().readLines().none { line -> runCatching { marker in decrypt(line, "YOUR_ENCRYPT_KEY") }.getOrDefault(false) })
        // Lines are appended in call order, so the given id comes last.
        assertEquals("given-id", ids[3])
        val generated = ids.take(3)
        assertEquals(3, generated.toSet().size)
        generated.forEach { id ->
            assertTrue(id, id.matches(Regex("""\d{4}-\d{2}-\d{2}_\d{2}-\d{2}-\d{2}_\d{3}-\d+""")))
            // An id is the timestamp pattern plus a -counter suffix. Dropping the suffix leaves a
            // time that must fall within a minute of now.
            val at = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.US).parse(id.substringBeforeLast('-'))!!
            assertTrue(id, abs(at.time - System.currentTimeMillis()) < 60_000)
        }
    }

    /** One line of the log file, sealed with the key KDSApplication passes to LoganConfig.init. */
    private fun decrypt(line: String, text: String = SPUtils.getInstance().getString("log_encrypt_key")): String {
        // The key text's bytes are cut or zero-padded to 16 for AES-128, and the same bytes serve
        // as the CBC IV; each line is the Base64 of the ciphertext.
        val key = text.toByteArray().copyOf(16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key))
        return String(cipher.doFinal(Base64.getDecoder().decode(line)), Charsets.UTF_8)
    }
}

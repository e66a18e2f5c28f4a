// Stand-in for the writer of an outside encrypted log-file library (no registry serves it).
// Each line goes to <path>/<yyyy-MM-dd>.log as one text line: Base64 of AES/CBC/PKCS5Padding over
// "<epoch millis>\t<level>\t<line>" (UTF-8). Key and IV are the configured bytes cut or zero-padded to
// 16 bytes (AES-128). Files not written to for longer than keepTime are deleted on init and at each new day.
package logwriter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object LogFileWriter {

    private var config: LogFileConfig? = null
    private var day = ""

    @JvmStatic
    @Synchronized
    fun init(config: LogFileConfig) {
        this.config = config
        day = ""
        File(config.path).mkdirs()
        dropExpired(config)
    }

    @JvmStatic
    @Synchronized
    fun write(log: String, type: Int) {
        // Before init there is no file to write to.
        val config = config ?: return
        val dir = File(config.path).apply { mkdirs() }
        if (dir.usableSpace < config.minFreeSpace * 1024 * 1024) return
        val now = System.currentTimeMillis()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(now))
        if (today != day) {
            day = today
            dropExpired(config)
        }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(config.encryptKey.copyOf(16), "AES"),
            IvParameterSpec(config.encryptIv.copyOf(16))
        )
        val sealed = cipher.doFinal("$now\t$type\t$log".toByteArray(Charsets.UTF_8))
        File(dir, "$today.log").appendText(Base64.getEncoder().encodeToString(sealed) + "\n")
    }

    private fun dropExpired(config: LogFileConfig) {
        val limit = System.currentTimeMillis() - config.keepTime
        File(config.path).listFiles()?.filter { it.isFile && it.lastModified() < limit }?.forEach { it.delete() }
    }
}

/*
 * Turns a LogBean into a JSON payload of one log entry plus device and app tags, and POSTs it to
 * an upload endpoint chosen by whether the package name marks a dev build. sendLogAsyn launches
 * sendLog on a shared scope. sendLog merges buildLogContent and buildTags through buildPayload.
 * send then serializes with Gson and runs the blocking OkHttp call on the IO dispatcher.
 * LoganConfig.writeLog reuses buildPayload, so file and uploaded records share one shape.
 */
package app.logging

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import config.AppConfig
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class LogNetwork {

    companion object {
        /**
         * Single scope shared by every asynchronous upload; sendLogAsyn launches into it and never
         * waits for the result.
         */
        private val logScope = CoroutineScope(Dispatchers.Default)

        fun getScope(): CoroutineScope {
            return logScope
        }

        fun getUploadUrl(): String {
            // The endpoint depends on LoganConfig.isDevEnv, a substring test on the package name,
            // and the chosen URL is then passed through AppConfig.rebase.
            return AppConfig.rebase(if (LoganConfig.isDevEnv()) {
                "https://orderpin-test.ap-southeast-1.log.aliyuncs.com/logstores/orderpin-test-store/track"
            } else {
                "https://orderpin-online.ap-southeast-1.log.aliyuncs.com/logstores/http-log-report/track"
            })
        }

        fun buildTags(bean: LogBean): Map<String, Any?> {
            // 获取时区信息，例如 "Asia/Shanghai"、"America/New_York"
            val timeZone = TimeZone.getDefault().id
            // Tags are recomputed on every call from the current locale, screen size and device,
            // so they describe the moment of sending.
            val languageCode = LanguageUtils.getContextLanguage(Utils.getApp()).language
            val width = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            return mutableMapOf(
                "di" to DeviceUtils.getUniqueDeviceId(),
                "gi" to "orderpin_guest",
                "pn" to AppUtils.getAppPackageName(),
                "vn" to AppUtils.getAppVersionName(),
                "sv" to DeviceUtils.getSDKVersionName(),
                "pf" to "android",
                "ui" to bean.userId,
                "ts" to System.currentTimeMillis().toString(),
                "tz" to timeZone,
                "cc" to bean.countryCode,
                "ul" to languageCode,
                "rs" to "${width}x${height}" // 屏幕分辨率，例如 "1080x1920"
            )
        }

        fun buildLogContent(logType: String, bean: LogBean): Map<String, Any?> {
            // A null date becomes "", so the "time" key is always present even when the bean
            // carries no date.
            val map = mutableMapOf<String, Any?>(
                "log_id" to bean.id,
                "log_type" to logType,
                "action" to bean.actionName,
                "time" to (bean.date ?: ""),
                "user_id" to bean.userId,
                "shop_id" to bean.shopId
            )
            // When data is null the key is left out entirely, so Gson emits no "data" field.
            bean.data?.let {
                map["data"] = it  // 直接放入对象，不序列化成String
            }
            return map
        }

        fun buildPayload(logType: String, bean: LogBean): Map<String, Any?> {
            // For example, logType "event" yields topic "event_log", and the source is "android+"
            // followed by the package name; exactly one entry goes in the list.
            return mapOf(
                "__topic__" to "${logType}_log",
                "__source__" to "android+${AppUtils.getAppPackageName()}",
                "__logs__" to listOf(buildLogContent(logType, bean)),
                "__tags__" to buildTags(bean)
            )
        }

        suspend fun send(params: Map<String, Any?>) {
            // Serialization runs before runCatching, on the caller's dispatcher, so an exception
            // here reaches the caller.
            val json = GsonUtils.toJson(params)
            val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // A fresh OkHttpClient is built for each send.
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(getUploadUrl())
                .header("x-log-apiversion", "0.6.0")
                .header("x-log-bodyrawsize", "1234")
                .post(body)
                .build()

            // Failures are dropped and the response is closed unread, so a failed upload is silently
            // lost and never retried.
            runCatching {
                // execute() blocks the thread until the response arrives, hence the switch to the
                // IO dispatcher.
                withContext(Dispatchers.IO) {
                    client.newCall(request).execute().close()
                }
            }
        }

        /**
         * Suspends until the upload completes or its failure is swallowed inside send.
         */
        suspend fun sendLog(logType: String, bean: LogBean) {
            send(buildPayload(logType, bean))
        }

        // 异步调用 sendLog
        fun sendLogAsyn(logType: String, bean: LogBean) {
            // Returns at once; concurrent launches give no ordering between uploads.
            getScope().launch {
                sendLog(logType, bean)
            }
        }

    }

}

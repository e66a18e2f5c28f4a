/*
 * Builds LogBean records and hands them to LoganConfig, filling in a missing user or shop from
 * AppCache with a short blocking wait. writeCommonLog turns its map into JSON, stores that JSON
 * locally through writeLog, and then reports the same JSON as an event under the given action
 * name.
 */
package app.log

import app.cache.AppCache
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.LogBean
import app.logging.LoganConfig
import region.RegionInfo

/**
 * 统一的日志上传类调用入口
 */
class MBLogUtils {

    companion object {

        /**
         * 写入本地日志
         * @param logId String 日志ID
         * @param data Any? 日志实体
         * @param userId String 用户ID
         * @param shopId String 档口名称
         */
        fun writeLog(
            data: Any? = null, userId: String? = null,
            shopId: String? = null, logId: String? = null
        ) {
            // An empty or null logId gets a generated one: the time to the millisecond in
            // yyyy-MM-dd_HH-mm-ss_SSS form, a hyphen, and a random number from 0 to Int.MAX_VALUE.
            val innerLogId = logId.takeIf { !it.isNullOrEmpty() } ?: run {
                // 生成一个时间戳和随机数
                val timestamp = TimeUtils.getNowString(
                    TimeUtils.getSafeDateFormat("yyyy-MM-dd_HH-mm-ss_SSS")
                )
                val randomNum = (0..Int.MAX_VALUE).random()
                "${timestamp}-${randomNum}"
            }
            // 未传入时从缓存读取，最多等待100毫秒
            val innerUserId = userId ?: runBlocking {
                // The calling thread blocks for up to 100 ms. On timeout this gives null, and
                // orEmpty below turns that into an empty string.
                withTimeoutOrNull(100L) {
                    AppCache.getString(Utils.getApp(), "user_id", "")
                }
            }
            // Shop falls back to the cached "current_shop_name" key, while writeCommonLog reads
            // "device_name".
            val shopName = shopId ?: runBlocking {
                withTimeoutOrNull(100L) {
                    AppCache.getString(Utils.getApp(), "current_shop_name", "")
                }
            }
            val logBean = LogBean(
                id = innerLogId, actionName = "netData", userId = innerUserId.orEmpty(),
                shopId = shopName.orEmpty(), countryCode = RegionInfo.getCountryCode(), data = data
            )
            LoganConfig.writeLog(logBean)
        }

        /**
         * 内部通用日志方法上报
         * @param action String 事件名称
         * @param userId String 用户ID
         * @param shopId String 档口名称
         * @param data Map<String, Any> 内容
         */
        fun writeCommonLog(
            action: String,
            userId: String? = null,
            shopId: String? = null,
            data: Map<String, Any>
        ) {
            // 未传入时从缓存读取，最多等待100毫秒
            val userID = userId ?: runBlocking {
                withTimeoutOrNull(100L) {
                    AppCache.getString(Utils.getApp(), "user_id", "")
                }
            }
            val shopName = shopId ?: runBlocking {
                withTimeoutOrNull(100L) {
                    AppCache.getString(Utils.getApp(), "device_name", "")
                }
            }
            // Any exception from serializing or from either write is printed and dropped, so
            // callers never see a failure.
            try {
                val json = GsonUtils.toJson(data)
                // Non-null strings are passed, so writeLog skips its own cache lookups even when
                // they are empty. The record gets a freshly generated id.
                writeLog(data = json, userID.orEmpty(), shopName.orEmpty())
                val logBean = LogBean(
                    actionName = action, userId = userID.orEmpty(),
                    shopId = shopName.orEmpty(), countryCode = RegionInfo.getCountryCode(), data = json
                )
                LoganConfig.reportEvent(logBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

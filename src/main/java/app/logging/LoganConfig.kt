/*
 * Sets up encrypted local log files and routes LogBean records either to immediate upload or to a
 * local file. init configures LogFileWriter, which writeLog then writes through. reportEvent only
 * delegates to LogNetwork.sendLogAsyn.
 */
package app.logging

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import logwriter.LogFileConfig
import logwriter.LogFileWriter

class LoganConfig {
    companion object {
        /**
         * Resolved when the companion loads, so the application context from Utils.getApp() must
         * exist by then.
         */
        val logDirectory = Utils.getApp().filesDir.absolutePath + "/logan_v1" //本地日志存储路径

        /**
         * 是否处于开发或测试环境（仅用于日志目的端切换）
         */
        fun isDevEnv(): Boolean {
            return AppUtils.getAppPackageName().contains("dev")
        }

        fun init(context: Context, encryptKey: String){
            // The same encryptKey bytes serve as both key and IV. Keep time is 3*24*60*60*1000 =
            // 259,200,000 ms, three days.
            LogFileWriter.init(
                LogFileConfig.Builder()
                    .setCachePath(context.filesDir.absolutePath)
                    .setPath(logDirectory)
                    .setEncryptKey(encryptKey.toByteArray())
                    .setEncryptIv(encryptKey.toByteArray())
                    .setKeepTime((3 * 24 * 60 * 60 * 1000).toLong())
                    .setMinFreeSpace(50)
                    .build()
            )
        }

        /**
         * 运营事件日志需要实时上报（阿里云）
         */
        fun reportEvent(bean: LogBean){
            LogNetwork.sendLogAsyn("event", bean);
        }

        /**
         * 写入本地日志文件
         */
        fun writeLog(log: LogBean, logLevel: Int = 2, logType: String = "network"){
            // Runs on the caller's thread, and any serialization or write exception is discarded.
            runCatching {
                val json = GsonUtils.toJson(LogNetwork.buildPayload(logType, log))
                LogFileWriter.write(json, logLevel)
            }
        }
    }

}

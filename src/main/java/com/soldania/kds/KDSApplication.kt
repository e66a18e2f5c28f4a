/*
 * Application entry point set up for Hilt. It installs MultiDex when the base context attaches. In
 * onCreate it enables crash reporting, runs AppInitializer, silences both logging libraries, and
 * starts LoganConfig with a per-install key.
 */
package com.soldania.kds

import android.content.Context
import android.util.Base64

import androidx.multidex.MultiDex

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.HiltAndroidApp

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import app.logging.LoganConfig

import startup.AppInitializer
import java.security.SecureRandom

@HiltAndroidApp
class KDSApplication : Hilt_KDSApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 在这里初始化 MultiDex
        MultiDex.install(base)
    }

    fun initLogger() {
        Logger.addLogAdapter(NoLogFilter())
        LogUtils.getConfig().setLogSwitch(false)
    }

    /**
     * Refuses every priority and tag, so messages routed through this adapter are dropped.
     */
    internal class NoLogFilter() : AndroidLogAdapter() {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }

    fun initCrashlytics() {
        //当不是dev的时候初始化Crashlytics
        val appPackageName = AppUtils.getAppPackageName()
        // The check is case-sensitive: a package name ending in .dev skips this, but one
        // containing Dev in capitals does not.
        if (!appPackageName.contains("dev", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        initCrashlytics()
        AppInitializer.init(this)
        initLogger()
        LoganConfig.init(this, logEncryptKey())
    }

    /**
     * The log files' key: 16 random characters made on the first start and kept in this app's
     * private preferences, so no two installs share it and the app itself holds none.
     */
    private fun logEncryptKey(): String {
        val prefs = SPUtils.getInstance()
        // The stored key is reused on every later start; a new one is made only when the stored
        // value is empty.
        return prefs.getString("log_encrypt_key").ifEmpty {
            val random = ByteArray(12).also { SecureRandom().nextBytes(it) }
            Base64.encodeToString(random, Base64.NO_WRAP).also { prefs.put("log_encrypt_key", it, true) }
        }
    }
}

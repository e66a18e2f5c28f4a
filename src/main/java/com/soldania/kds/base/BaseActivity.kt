/*
 * Shared base for the app's activities. When the context attaches, it applies the chosen language
 * and the Theme_KDS theme. It adapts screen density in onCreate and on every getResources call,
 * swallows the forward-delete key, and can turn off the exit animation. Subclasses can override
 * applyTransparentStatusBar and setExitAnimClose. The flag's value at the moment finish runs
 * decides which transition is used.
 */
package com.soldania.kds.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.BarUtils
import com.soldania.kds.R

import screen.DensityAdapter

abstract class BaseActivity : AppCompatActivity() {


    /**
     * When true, finish swaps the exit transition for no_anim in both directions.
     */
    @JvmField
    var exitAnimClose = false
    open fun setExitAnimClose(exitAnimClose: Boolean = true) {
        this.exitAnimClose = exitAnimClose
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(
            LanguageUtils.attachBaseContext(base).let { context ->
                val configuration = context.resources.configuration
                // Any override configuration applied to this wrapper is overwritten with the
                // language-adjusted configuration captured above; a null one passes through
                // unchanged.
                object : ContextThemeWrapper(context, R.style.Theme_KDS) {
                    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                        overrideConfiguration?.setTo(configuration)
                        super.applyOverrideConfiguration(overrideConfiguration)
                    }
                }
            }
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            // 忽略向前删除键事件
            return true
        }

        return super.dispatchKeyEvent(event)
    }


    override fun finish() {
        super.finish()

        if (exitAnimClose) {
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        }
    }

    override fun getResources(): Resources {
        // DensityAdapter gets the base Resources on each call, and that same base object is
        // returned rather than anything the adapter produces.
        DensityAdapter.let {
            it.adaptResources(super.getResources())
            return super.getResources()
        }
    }

    /**
     * 透明状态栏配置
     */
    open fun applyTransparentStatusBar() {
        BarUtils.setStatusBarLightMode(this, true)
    }




    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 在 onConfigurationChanged 方法中重新设置 Locale
        LanguageUtils.attachBaseContext(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DensityAdapter.adaptActivity(this)
        applyTransparentStatusBar()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 在 onResume 方法中重新设置 Locale
        LanguageUtils.attachBaseContext(this)
    }

}

package com.soldania.kds.setting

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.setting.ui.SettingPage
import dagger.hilt.android.AndroidEntryPoint

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity() {

    val viewModel:SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Settings are loaded before content is set, and the coroutine fills the saved values
        // after the screen has first been built. A view model kept across a configuration change
        // (rotation) already holds them and the unsaved edits.
        if (lastNonConfigurationInstance == null) viewModel.loadSettings()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            SettingPage()
        }
    }

    /**
     * With unsaved edits, back only raises the exit confirmation dialog, and the activity stays
     * open until the dialog acts.
     */
    override fun onBackPressed() {
        if (viewModel.hasChanges()) {
            //如果有改变弹出弹窗进行二次确认
            viewModel.exitDialogState.value = true
        } else {
            //直接退出
            super.onBackPressed()
        }
    }
}

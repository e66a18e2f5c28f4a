/*
 * Shows the login screen and reacts to events from LoginViewModel. After the Compose content is
 * set, collectLoginEvent collects the view model's event flow for as long as the activity's
 * lifecycle scope lives. A "login_success" event opens MainActivity, and any other non-null event
 * shows a generic failure toast.
 */
package com.soldania.kds.login

import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.soldania.kds.MainActivity
import com.soldania.kds.R
import com.soldania.kds.model.EventModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import login.ui.LoginPage
import w0.Toaster

/**
 * 登录页
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    val viewModel: LoginViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which pairs with the transparent status bar
        // set in applyTransparentStatusBar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LoginPage()
        }
        collectLoginEvent()
    }

    fun collectLoginEvent() {
        val flow: MutableStateFlow<EventModel?> = viewModel.getEventFlow()
        lifecycleScope.launch {
            flow.collect {
                // The flow starts as null, so the initial value is skipped and only real events
                // are acted on.
                it?.let { event ->
                    if (event.event == "login_success") {
                        ActivityUtils.startActivity(MainActivity::class.java)
                    } else {
                        Toaster.showError(R.string.common_fail)
                    }
                }
            }
        }
    }

    override fun applyTransparentStatusBar() {
        // A fully transparent colour, so the status bar shows the page behind it.
        BarUtils.setStatusBarColor(this, Color.parseColor("#00000000"))
        BarUtils.setStatusBarLightMode(this, false)
    }
}

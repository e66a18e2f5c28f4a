/*
 * Shows the invalid-token page as the activity's whole content. When that page fires its callback,
 * the activity launches a coroutine in its lifecycle scope that calls the login view model's
 * logout with false.
 */
package com.soldania.kds.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import pages.TokenInValidPage

@AndroidEntryPoint
class TokenInValidActivity : Hilt_TokenInValidActivity() {

    val viewModel by viewModels<LoginViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TokenInValidPage {
                lifecycleScope.launch {
                    viewModel.logout(false)
                }
            }
        }
    }
}

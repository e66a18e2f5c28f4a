/*
 * Picks the first screen on launch: onCreate starts a coroutine that awaits the login view model's
 * isLogin, opens MainActivity if it returns true or LoginActivity otherwise, then finishes itself.
 */
package com.soldania.kds.splash

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.MainActivity
import com.soldania.kds.login.LoginActivity
import com.soldania.kds.login.LoginViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SplashActivity: Hilt_SplashActivity() {

    val viewModel: LoginViewModel  by viewModels()


    fun checkNext() {
        // lifecycleScope cancels this if the activity is destroyed first.
        lifecycleScope.launch {
            goNext()
        }
    }

    suspend fun goNext() {
        if(viewModel.isLogin()){
            ActivityUtils.startActivity(MainActivity::class.java)
        }else{
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
        // Finishing only after the next start keeps Back from returning here.
        ActivityUtils.finishActivity(this@SplashActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkNext()
    }
}

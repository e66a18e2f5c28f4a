/*
 * Holds the state behind the login screen: six per-digit input states, a loading flag and an event
 * flow. The non-suspending login joins the digits and, only when they make six characters, calls
 * the suspending login. That call runs the repository request on the IO dispatcher and either
 * opens MainActivity or maps the failure to a toast. logout asks the repository to log out and
 * returns to LoginActivity on success.
 */
package com.soldania.kds.login

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.MainActivity
import com.soldania.kds.R
import com.soldania.kds.data.login.DeviceLockedException
import com.soldania.kds.data.login.LoginIncorrectCodeException
import com.soldania.kds.data.login.model.LoginModel
import com.soldania.kds.data.login.repository.LoginRepository
import com.soldania.kds.model.EventModel
import com.fensaren.project_common.net.CommonApiException
import e2.LoginCache
import h2.StringResources
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import w0.Toaster

class LoginViewModel @ViewModelInject constructor(private val loginRepository: LoginRepository) :
    ViewModel() {

    /**
     * Set true when a six-character code is submitted and set back to false once the repository
     * call returns, on success or failure.
     */
    private val loading = mutableStateOf(false)
    fun getLoading(): MutableState<Boolean> {
        return loading
    }

    private val eventFlow = MutableStateFlow<EventModel?>(null)
    fun getEventFlow(): MutableStateFlow<EventModel?> {
        return eventFlow
    }

    /**
     * One state per input box; login reads them in list order to build the code.
     */
    private val codeDigits = listOf(
        mutableStateOf(""),
        mutableStateOf(""),
        mutableStateOf(""),
        mutableStateOf(""),
        mutableStateOf(""),
        mutableStateOf(""),
    )

    fun getCodeDigits(): List<MutableState<String>> {
        return codeDigits
    }

    suspend fun isLogin(): Boolean {
        val token = loginRepository.getLoginToken()
        // Logged in means the repository returns a non-empty token.
        return token.isNotEmpty()
    }

    suspend fun login(activity: Activity, code: String) {
        withContext(Dispatchers.IO) {
            val loginResp = loginRepository.login(code)
            // A Result is either a success or a failure, so only one of this branch and the
            // exception branch below runs.
            if (loginResp.isSuccess) {
                val model: LoginModel? = loginResp.getOrNull()
                loading.value = false
                // If the call succeeds but returns a null model, loading is cleared and nothing
                // else happens.
                if (model != null) {
                    // Resources are loaded and login info is saved before MainActivity starts, and
                    // the login activity is then finished.
                    LoginCache.loadLoginLevelResource()
                    loginRepository.saveLoginInfo(model)
                    ActivityUtils.startActivity(MainActivity::class.java)
                    ActivityUtils.finishActivity(activity)
                }
            }
            val exception = loginResp.exceptionOrNull()
            if (exception != null) {
                loading.value = false
                when (exception) {
                    is CommonApiException -> {
                        Toaster.showError(exception.msg ?: StringResources.get(R.string.common_fail))
                    }
                    is LoginIncorrectCodeException -> {
                        val count: Int = exception.count
                        // At three or more wrong attempts, a lock warning replaces the per-attempt
                        // message.
                        if (count >= 3) { // 设备锁定
                            Toaster.showWarning(R.string.login_device_lock_tip)
                        } else {
                            Toaster.showError(exception.msg)
                        }
                    }
                    is DeviceLockedException -> {
                        val lock_ttl: Long = exception.lock_ttl
                        // Divides lock_ttl by 3600 and keeps at most two decimals. For example,
                        // 5400 becomes "1.5" and 3600 becomes "1".
                        val formatLockTtl = DecimalFormat("#.##").format(lock_ttl.toFloat() / 3600).toString()
                        Toaster.showError(StringResources.format(R.string.login_device_lock, formatLockTtl))
                    }
                    else -> {
                        Toaster.showError(R.string.common_fail)
                    }
                }
            }
        }
    }

    fun login(activity: Activity) {
        viewModelScope.launch {
            var code = ""
            // Spaces are removed from each box before joining. If any box is left empty, the total
            // is shorter than six and no request is made, with no message shown.
            codeDigits.forEach {
                code += it.value.replace(" ", "")
            }
            if (code.length == 6) {
                loading.value = true
                login(activity, code)
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout(isApiLogout: Boolean) {
        viewModelScope.launch {
            // If the repository reports false, the current screens stay as they are.
            val loggedOut = loginRepository.logout(isApiLogout)
            if (loggedOut) {
                // LoginActivity is started first, and then every activity is finished.
                ActivityUtils.startActivity(LoginActivity::class.java)
                ActivityUtils.finishAllActivities()
            }
        }
    }
}

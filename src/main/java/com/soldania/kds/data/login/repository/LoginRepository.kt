/*
 * Wraps the login service calls and keeps the resulting login state in AppCache. Every network
 * call runs on Dispatchers.IO. Any thrown error is turned into a response object through
 * ApiException.from(e).toResponse, and an HTTP 401 first triggers TokenExpiredHandler. Callers
 * therefore branch on response codes instead of catching exceptions. saveLoginInfo and
 * clearLoginInfo write and remove the token, device name, model JSON and device id as one set.
 * deviceDetail and updateDeviceName read the stored model to build their request parameters and
 * write the changes back.
 */
package com.soldania.kds.data.login.repository

import android.content.Context
import api.LoginService
import auth.TokenExpiredHandler
import app.cache.AppCache
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.StringUtils
import com.soldania.kds.data.login.DeviceLockedException
import com.soldania.kds.data.login.LoginIncorrectCodeException
import com.soldania.kds.data.login.model.DeviceDetail
import com.soldania.kds.data.login.model.LoginModel
import com.fensaren.project_common.net.ApiException
import com.fensaren.project_common.net.CommonApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LoginRepository(
    private val context: Context,
    private val loginApi: LoginService
) {
    /**
     * Only code 0 succeeds, and its data may still be null. For example, a response with code
     * 60001 and failed_count 3 becomes a failure carrying 3 and the reason, or "" if there is
     * none. Code 60002 carries lock_ttl, defaulting to 0. Any other code becomes a
     * CommonApiException with the raw reason.
     */
    suspend fun login(loginCode: String): Result<LoginModel?> {
        val params = mapOf(
            "login_code" to loginCode,
            "ip" to NetworkUtils.getIPAddress(true),
            "device_type" to "tablet",
            "device_model" to DeviceUtils.getModel()
        )
        // The catch block returns a converted response instead of rethrowing, so transport
        // failures go through the same code mapping below.
        val response = withContext(Dispatchers.IO) {
            try {
                loginApi.login(params)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Expired Token
                if (e is HttpException && e.code() == 401) {
                    TokenExpiredHandler.onTokenExpired()
                }
                // This login call does not save the returned model, so a caller that wants the
                // session kept must call saveLoginInfo.
                ApiException.from(e).toResponse<LoginModel>()
            }
        }
        return when (response.code) {
            0 -> Result.success(response.data)
            60001 -> Result.failure(
                LoginIncorrectCodeException(
                    response.data?.failed_count ?: 0,
                    response.reason ?: ""
                )
            )

            60002 -> Result.failure(
                DeviceLockedException(
                    response.data?.lock_ttl ?: 0
                )
            )

            else -> Result.failure(
                CommonApiException(
                    response.reason
                )
            )
        }
    }

    suspend fun logout(isApiLogout: Boolean): Boolean {
        // The token is read before clearLoginInfo runs, so the API call can still send it. The map
        // is built even when isApiLogout is false.
        val params = mapOf("authorizationHeader" to getLoginToken())
        if (isApiLogout) {
            // The remote result is discarded. Local login info is cleared and true is returned
            // whether the call succeeds or fails.
            withContext(Dispatchers.IO) {
                try {
                    loginApi.logout(params)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Expired Token
                    if (e is HttpException && e.code() == 401) {
                        TokenExpiredHandler.onTokenExpired()
                    }
                    ApiException.from(e).toResponse<Any>()
                }
            }
        }
        clearLoginInfo()
        return true
    }

    suspend fun deviceDetail(): Result<Boolean> {
        val loginModel = getLoginModel()
        // Without a stored model, both ids become empty strings and the request is still sent.
        val deviceId = loginModel?.kds_device_info?.id ?: ""
        val shopId = loginModel?.kds_device_info?.shop_id ?: ""
        val params = mapOf("kds_device_id" to deviceId, "shop_id" to shopId)
        val response = withContext(Dispatchers.IO) {
            try {
                loginApi.deviceDetail(params)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Expired Token
                if (e is HttpException && e.code() == 401) {
                    TokenExpiredHandler.onTokenExpired()
                }
                ApiException.from(e).toResponse<DeviceDetail>()
            }
        }
        // A non-zero code is reported as success(false), not as a failure, and nothing is saved.
        if (response.code != 0) {
            return Result.success(false)
        }
        // If the response has no data, the stored name is overwritten with "". saveLoginInfo then
        // rewrites all four login keys.
        loginModel?.kds_device_info?.name = response.data?.name ?: ""
        if (loginModel != null) {
            saveLoginInfo(loginModel)
        }
        // Keeps only the types whose is_display is true, in server order. For example, A shown, B
        // hidden and C shown gives ["A","C"]. An empty list is still saved and replaces the
        // previous one.
        val orderTypeList = mutableListOf<String>()
        response.data?.let { data ->
            data.display_setting?.let { displaySetting ->
                if (displaySetting.order_display.order_type_display.isNotEmpty()) {
                    displaySetting.order_display.order_type_display.forEach { displayInfo ->
                        if (displayInfo.is_display) {
                            orderTypeList.add(displayInfo.type)
                        }
                    }
                }
            }
        }
        saveOrderTypeList(orderTypeList)
        return Result.success(true)
    }

    suspend fun updateDeviceName(deviceName: String): Boolean {
        // Returns false when no model is stored or when the server answers with a non-zero code,
        // leaving the cache unchanged.
        val loginModel = getLoginModel() ?: return false
        val deviceId = loginModel.kds_device_info.id
        val shopId = loginModel.kds_device_info.shop_id
        val params =
            mapOf("kds_device_id" to deviceId, "name" to deviceName, "shop_id" to shopId)
        val response = withContext(Dispatchers.IO) {
            try {
                loginApi.updateDeviceName(params)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Expired Token
                if (e is HttpException && e.code() == 401) {
                    TokenExpiredHandler.onTokenExpired()
                }
                ApiException.from(e).toResponse<Any>()
            }
        }
        if (response.code != 0) {
            return false
        }
        loginModel.kds_device_info.name = deviceName
        // Only device_name and login are rewritten here. The token and device_id keys keep their
        // earlier values.
        AppCache.saveString(context, "device_name", loginModel.kds_device_info.name)
        AppCache.saveString(context, "login", GsonUtils.toJson(loginModel))
        return true
    }

    suspend fun getLoginToken(): String {
        return AppCache.getString(context, "login_token", "")
    }

    suspend fun getDeviceName(): String {
        return AppCache.getString(context, "device_name", "")
    }

    suspend fun getLoginModel(): LoginModel? {
        // Returns null when the key is missing, empty or holds JSON that fails to parse, because
        // the parse exception is swallowed.
        val json = AppCache.getString(context, "login", "")
        var loginModel: LoginModel? = null
        if (!StringUtils.isEmpty(json)) {
            try {
                loginModel =
                    GsonUtils.fromJson(json, LoginModel::class.java)
            } catch (e: Exception) {
            }
        }
        return loginModel
    }

    suspend fun saveLoginInfo(loginModel: LoginModel) {
        AppCache.saveString(context, "login_token", loginModel.token)
        AppCache.saveString(context, "device_name", loginModel.kds_device_info.name)
        val loginModelJson = GsonUtils.toJson(loginModel)
        AppCache.saveString(
            context,
            "login",
            loginModelJson
        )
        AppCache.saveString(context, "device_id", loginModel.kds_device_info.id)
    }

    suspend fun clearLoginInfo() {
        // The model is removed with remove, while the other three keys use removeString.
        AppCache.remove(context, "login")
        AppCache.removeString(context, "login_token")
        AppCache.removeString(context, "device_name")
        AppCache.removeString(context, "device_id")
    }

    suspend fun saveOrderTypeList(orderTypeList: List<String>) {
        val orderTypeListJson = GsonUtils.toJson(orderTypeList)
        AppCache.saveString(context, "order_type_list", orderTypeListJson)
    }

    suspend fun getOrderTypeList(): List<String>? {
        // A saved empty list is stored as "[]", so it reads back as an empty list. Null is
        // returned only when the key is missing or parsing fails.
        val json = AppCache.getString(context, "order_type_list", "")
        var orderTypeList: List<String>? = null
        if (!StringUtils.isEmpty(json)) {
            try {
                // The element type is not checked by this cast, so the caller receives whatever
                // element types Gson produces for a raw List.
                orderTypeList =
                    GsonUtils.fromJson(json, List::class.java) as List<String>?
            } catch (e: Exception) {
            }
        }
        return orderTypeList
    }
}

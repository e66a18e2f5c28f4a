/*
 * Retrofit declarations of the device endpoints: login, logout, device detail and renaming. Each
 * posts a map as the request body and returns the server's reply wrapped in BaseModel.
 */
package api

import com.fensaren.project_common.model.BaseModel
import com.soldania.kds.data.login.model.DeviceDetail
import com.soldania.kds.data.login.model.LoginModel
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the map parameters free of Java wildcards.
 */
@JvmSuppressWildcards
interface LoginService {
    @POST("kds/device/login")
    suspend fun login(@Body params: Map<String, Any?>): BaseModel<LoginModel>

    @POST("kds/device/logout")
    suspend fun logout(@Body params: Map<String, Any?>): BaseModel<Any>

    @POST("kds/device/detail")
    suspend fun deviceDetail(@Body params: Map<String, Any?>): BaseModel<DeviceDetail>

    @POST("kds/device/name")
    suspend fun updateDeviceName(@Body params: Map<String, Any?>): BaseModel<Any>
}

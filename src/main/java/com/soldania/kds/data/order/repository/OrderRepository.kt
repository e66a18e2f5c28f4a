/*
 * Wraps the order network calls and a JSON file cache of completed orders. Each network method
 * runs its OrderService call on the IO dispatcher and catches any throwable. On HTTP 401 it
 * notifies TokenExpiredHandler, then turns the error into a response through ApiException. A
 * response code of 0 maps to a successful Result; any other code maps to a failure holding a new
 * CommonApiException rather than the caught error. loadCachedOrders reads back the list that
 * saveCompletedOrders serialized to the same file path.
 */
package com.soldania.kds.data.order.repository

import android.content.Context
import api.OrderService
import auth.TokenExpiredHandler
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.soldania.kds.data.order.model.OrderModel
import com.google.gson.reflect.TypeToken
import com.fensaren.project_common.model.BaseListModel
import com.fensaren.project_common.net.ApiException
import com.fensaren.project_common.net.CommonApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderRepository(
    private val context: Context,
    private val orderApi: OrderService, ) {
    // Local cache of completed orders, stored as JSON
    private val cacheFilePath = Utils.getApp().filesDir.toString() + "/order_completed.txt"
    /**
     * When data or its items is null, the list stays empty, so code 0 still yields a successful
     * empty list.
     */
    suspend fun pendingList(shopId: String): Result<List<OrderModel>> {
        val response = withContext(Dispatchers.IO) {
            try {
                return@withContext orderApi.pendingList(shopId)
            } catch (e: Throwable) {
                e.printStackTrace()
                // 401 means the session is no longer valid
                if (e is retrofit2.HttpException) {
                    if (e.code() == 401) {
                        // This still falls through to a failed result after notifying TokenExpiredHandler.
                        TokenExpiredHandler.onTokenExpired()
                    }
                }
                // The error becomes a response here rather than escaping, so the single code check
                // below decides the Result for both paths.
                return@withContext ApiException.from(e).toResponse<BaseListModel<OrderModel>>()
            }
        }
        // Items are copied into a new mutable list before the code is checked, but they are
        // returned only when the code is 0.
        val data = mutableListOf<OrderModel>()
        response.data?.items?.let {
            data.addAll(it)
        }
        return if (response.code == 0) {
            Result.success(data)
        } else {
            Result.failure(CommonApiException())
        }
    }

    suspend fun orderStatusUpdate(shopId: String, orderId: String, status: String): Result<Boolean> {
        // These map keys are the form fields sent to the service, and the status string is passed
        // through unchanged.
        val params: MutableMap<String, String> = mutableMapOf("shop_id" to shopId , "order_id" to orderId, "status" to status)
        val response = withContext(Dispatchers.IO) {
            try {
                return@withContext orderApi.orderStatusUpdate(params)
            } catch (e: Throwable) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    if (e.code() == 401) {
                        TokenExpiredHandler.onTokenExpired()
                    }
                }
                // Only the response code is read afterwards, so Any is enough as the body type.
                return@withContext ApiException.from(e).toResponse<Any>()
            }
        }
        return if (response.code == 0) {
            Result.success(true)
        } else {
            Result.failure(CommonApiException())
        }
    }

    suspend fun dishStatusUpdate(shopId: String, dishId: String, orderId: String, status: String): Result<Boolean> {
        // The dish id is sent under the key "dishes_id", not "dish_id".
        val params: MutableMap<String, String> = mutableMapOf("shop_id" to shopId, "dishes_id" to dishId , "order_id" to orderId, "status" to status)
        val response = withContext(Dispatchers.IO) {
            try {
                return@withContext orderApi.dishStatusUpdate(params)
            } catch (e: Throwable) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    if (e.code() == 401) {
                        TokenExpiredHandler.onTokenExpired()
                    }
                }
                return@withContext ApiException.from(e).toResponse<Any>()
            }
        }
        return if (response.code == 0) {
            Result.success(true)
        } else {
            Result.failure(CommonApiException())
        }
    }

    /**
     * A missing or empty file returns an empty list instead of attempting to parse.
     */
    suspend fun loadCachedOrders(): List<OrderModel> {
        val content = FileIOUtils.readFile2String(cacheFilePath)
        // The TypeToken keeps the generic element type, so Gson builds OrderModel items rather
        // than untyped maps.
        val type = object: TypeToken<List<OrderModel>>() {
        }.getType()
        return if (content.isNullOrEmpty()) {
            emptyList()
        } else {
            GsonUtils.fromJson<List<OrderModel>>(content, type)
        }
    }
    suspend fun saveCompletedOrders(result: List<OrderModel>) {
        FileIOUtils.writeFileFromString(cacheFilePath, GsonUtils.toJson(result))
    }
}

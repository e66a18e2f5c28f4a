/*
 * Retrofit order endpoints: a GET of one shop's pending orders via the shop_id query, and POSTs
 * with a map body that change an order's or a dish's status; replies come wrapped in BaseModel.
 */
package api

import com.fensaren.project_common.model.BaseListModel
import com.fensaren.project_common.model.BaseModel
import com.soldania.kds.data.order.model.OrderModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface OrderService {
    @GET("kds/order/pending")
    suspend fun pendingList(@Query("shop_id") shopId: String): BaseModel<BaseListModel<OrderModel>>

    @POST("kds/order/status")
    suspend fun orderStatusUpdate(@Body params: Map<String, Any?>): BaseModel<Any>

    @POST("kds/dish/status")
    suspend fun dishStatusUpdate(@Body params: Map<String, Any?>): BaseModel<Any>
}

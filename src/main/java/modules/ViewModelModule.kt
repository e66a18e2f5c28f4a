package modules

import api.OrderService
import network.NetworkModule

/**
 * Provides the order service on the OkHttp client NetworkModule shares.
 */
class ViewModelModule {
    fun provideOrderService(): OrderService {
        // A new service on each call, so the current base URL is used.
        return NetworkModule.retrofit().create(OrderService::class.java)
    }
}

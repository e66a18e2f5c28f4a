/*
 * Static entry that delegates OrderService creation to the given ViewModelModule.
 */
package modules

import api.OrderService

object ViewModelModule_ProvideOrderServiceFactory {
    @JvmStatic
    fun provideOrderService(module: ViewModelModule): OrderService {
        return module.provideOrderService()
    }
}

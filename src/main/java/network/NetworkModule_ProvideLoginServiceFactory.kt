/*
 * Static entry that delegates LoginService creation to the given NetworkModule.
 */
package network

import api.LoginService

object NetworkModule_ProvideLoginServiceFactory {
    @JvmStatic
    fun provideLoginService(module: NetworkModule): LoginService {
        return module.provideLoginService()
    }
}

package network

import api.LoginService
import app.cache.AppCache
import com.blankj.utilcode.util.Utils
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the REST services. Every service shares one OkHttp client, which adds the saved login
 * token to each request.
 */
class NetworkModule {
    fun provideLoginService(): LoginService {
        return retrofit().create(LoginService::class.java)
    }

    companion object {
        /**
         * Lazy, so the client is built once on first use and shared by every Retrofit instance.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = runBlocking { AppCache.getString(Utils.getApp(), "login_token", "") }
                    val request = chain.request().newBuilder()
                    // An empty token sends the request without an Authorization header.
                    if (token.isNotEmpty()) {
                        request.header("Authorization", "Bearer $token")
                    }
                    chain.proceed(request.build())
                }
                .build()
        }

        /**
         * The base URL is read when a service is built, so a server set after start-up is used by
         * the next component.
         */
        fun retrofit(): Retrofit {
            return Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}

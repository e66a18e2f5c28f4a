package config

import app.logging.LoganConfig
import java.net.URI

/**
 * Server hosts. The JVM system property [SERVER_PROPERTY] (e.g. http://127.0.0.1:8080) points the
 * API, the websocket and the log upload at another server; unset, the hosts the code names are used.
 */
object AppConfig {
    const val SERVER_PROPERTY = "kds.server"

    fun isDev(): Boolean = LoganConfig.isDevEnv()

    /**
     * Replaces the scheme and host of [url] with the configured server's, keeping the path and
     * query; a wss/ws url gets the server's websocket scheme.
     */
    fun rebase(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)
        // When the property is null or empty there is no override, and url is returned unchanged.
        if (server.isNullOrEmpty()) {
            return url
        }
        val target = URI(server)
        val source = URI(url)
        val secure = target.scheme == "https"
        // Only ws and wss are remapped. Any other scheme takes the server's own scheme.
        val scheme = if (source.scheme == "wss" || source.scheme == "ws") {
            if (secure) "wss" else "ws"
        } else {
            target.scheme
        }
        return URI(scheme, null, target.host, target.port, source.path, source.query, null).toString()
    }

    fun apiBaseUrl(): String {
        val host = if (isDev()) "https://dev.api.service.example" else "https://api.service.example"
        return rebase(host) + "/"
    }
}

/*
 * Holds one HTTP exchange as a Serializable record: URL, method, body, timing, status code,
 * platform and result text. Request and response headers are copied out of OkHttp Headers, and
 * toString puts each field on its own line.
 */
package com.soldania.module_log

import java.io.Serializable
import okhttp3.Headers

class NetLogModel : Serializable {
    var url: String = ""
    var reqMethod: String = ""
    var reqBody: String = ""
    var totalTime: String = ""
    var httpReqHeader: MutableMap<String, String> = LinkedHashMap()
    var httpResHeader: MutableMap<String, String> = LinkedHashMap()
    var code: Int = 0
    var platform: String = ""
    var httpResult: String = ""

    override fun toString(): String {
        return "url: $url \n reqMethod: $reqMethod \n reqBody: $reqBody \n totalTime: $totalTime \n httpReqHeader: $httpReqHeader \n httpResHeader: $httpResHeader \n code: $code \n platform: $platform \n httpResult: $httpResult"
    }

    /**
     * Copies each header pair in order. When a name repeats, as with two Set-Cookie lines, only
     * the last value stays.
     */
    fun setHttpReqHeader(headers: Headers) {
        headers.let {
            for (i in 0 until it.size) {
                httpReqHeader[it.name(i)] = it.value(i)
            }
        }
    }

    fun setHttpResHeader(headers: Headers) {
        headers.let {
            for (i in 0 until it.size) {
                httpResHeader[it.name(i)] = it.value(i)
            }
        }
    }
}

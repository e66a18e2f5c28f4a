package com.fensaren.project_common.net

import com.fensaren.project_common.model.BaseModel
import retrofit2.HttpException

/**
 * A failed request (transport error or HTTP error) as a non-zero code and its reason.
 */
class ApiException(val code: Int, val reason: String?, cause: Throwable? = null) :
    Exception(reason, cause) {

    /** The failure in the form of a server reply, so callers check one code. */
    fun <T> toResponse(): BaseModel<T> = BaseModel(code = code, msg = reason, reason = reason)

    companion object {
        /** Code of a failure that has no HTTP status (no connection, timeout, bad body...). */
        const val CODE_UNKNOWN = -1

        // An ApiException passes through as is. An HTTP error keeps its status code (e.g. 401).
        // Anything else gets CODE_UNKNOWN and the message, or the class name when the message is
        // null.
        fun from(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), e.message(), e)
            else -> ApiException(CODE_UNKNOWN, e.message ?: e.javaClass.simpleName, e)
        }
    }
}

package com.fensaren.project_common.net

/**
 * A request the server answered with a failure code; [msg] is its reason when known.
 */
class CommonApiException(val msg: String? = null) : Exception(msg)

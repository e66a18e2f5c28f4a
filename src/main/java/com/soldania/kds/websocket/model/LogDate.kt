/*
 * Defaults log_date to creation-time epoch milliseconds as a string.
 */
package com.soldania.kds.websocket.model

data class LogDate(var log_date: String = System.currentTimeMillis().toString())

/*
 * Pairs an event name, empty by default or one of the companion's constants, with an optional
 * untyped payload.
 */
package com.soldania.kds.model

class EventModel(
    val event: String = "",
    val data: Any? = null
) {
    companion object {
        const val event_fail = "event_fail"
        const val event_success = "event_success"
        const val event_login_invalid = "event_login_invalid"
    }
}

/*
 * Holds one non-null OrderDisplay, defaulting to a fresh instance.
 */
package com.soldania.kds.data.login.model

data class DisplaySetting(
    var order_display: OrderDisplay = OrderDisplay()
)

/*
 * Holds a mutable list of order type entries, empty by default.
 */
package com.soldania.kds.data.login.model

data class OrderDisplay(var order_type_display:List<OrderTypeDisplay> =
        arrayListOf())

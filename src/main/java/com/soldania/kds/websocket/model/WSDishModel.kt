/*
 * Mutable dish entry with empty or zero defaults, listed in CustomData.dishes.
 */
package com.soldania.kds.websocket.model

data class WSDishModel(
    var id: String = "",
    var name: String = "", var spec: String = "",
    var quantity: Int = 0
)

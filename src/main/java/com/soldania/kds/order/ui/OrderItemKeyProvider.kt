package com.soldania.kds.order.ui

import com.soldania.kds.data.order.model.OrderModel

/**
 * Builds order row keys from id and position. An order that moves to a new index gets a new key.
 */
internal class OrderItemKeyProvider(
    private val orders: List<OrderModel>
) : (Int) -> Any {
    /**
     * The key mixes id and index, so it changes whenever the order's position changes.
     */
    override fun invoke(i: Int): Any = orders[i].id + i
}

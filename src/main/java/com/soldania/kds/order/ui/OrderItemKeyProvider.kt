package com.soldania.kds.order.ui

import com.soldania.kds.data.order.model.OrderModel

/**
 * Builds order row keys from the order id, so an order keeps its key when it moves to a new index.
 */
internal class OrderItemKeyProvider(
    private val orders: List<OrderModel>
) : (Int) -> Any {
    /**
     * The key is the order id alone; the shown lists hold each id once.
     */
    override fun invoke(i: Int): Any = orders[i].id
}

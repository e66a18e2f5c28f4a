/*
 * Draws one order row of a lazy list. It looks up the order by index and passes it, with the
 * shared pending flag, to OrderViewItem.
 */
package com.soldania.kds.order.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.soldania.kds.data.order.model.OrderModel

internal class OrderItemContent(
    private val isPending: Boolean,
    private val orders: List<OrderModel>
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * animateItemPlacement is marked ExperimentalFoundationApi, so this opt-in is needed.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside orders throws IndexOutOfBoundsException.
        val orderItem = orders[index]
        OrderViewItem(
            modifier = with(scope) {
                Modifier.animateItemPlacement(
                    animationSpec = tween(durationMillis = 400)
                )
            },
            isPending = isPending,
            model = orderItem,
        )
    }
}

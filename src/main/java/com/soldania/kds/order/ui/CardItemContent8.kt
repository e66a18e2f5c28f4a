/*
 * Draws one dish row of an order card. It looks up the dish by index, then passes it to
 * OrderCardViewItem with the shared order and pending flag.
 */
package com.soldania.kds.order.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.soldania.kds.data.order.model.DishModel
import com.soldania.kds.data.order.model.OrderModel

internal class CardItemContent8(
    private val items: List<DishModel>,
    private val orderModel: OrderModel,
    private val isPending: Boolean
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * animateItemPlacement is marked ExperimentalFoundationApi, so this opt-in is needed.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]

        OrderCardViewItem(
            modifier = with(scope) {
                Modifier.animateItemPlacement(
                    animationSpec = tween(durationMillis = 400)
                )
            },
            orderModel = orderModel,
            dishModel = item,
            isPending = isPending
        )
    }
}

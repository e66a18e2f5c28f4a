/*
 * Animates the list to the stored search index, then resets that index.
 */
package com.soldania.kds.order.ui

import androidx.compose.foundation.lazy.LazyListState
import com.soldania.kds.order.OrderViewModel

// 滚动到选中项的效果
suspend fun scrollToSelectedItem(lazyListState: LazyListState, model: OrderViewModel) {
    lazyListState.animateScrollToItem(model.searchIndex.value)
    // If the scroll is cancelled partway through, this line is never reached, so the index keeps
    // its old value.
    model.searchIndex.value = -1
}

/*
 * Matches a lazy list item whose main-axis offset equals its own size.
 */
package app.lazylist

import androidx.compose.foundation.lazy.LazyListItemInfo

class LazyListItemPredicate : (LazyListItemInfo) -> Boolean {
    override fun invoke(item: LazyListItemInfo): Boolean {
        return item.offset == item.size
    }
}

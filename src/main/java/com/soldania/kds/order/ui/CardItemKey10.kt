/*
 * Maps a list index to the key that key gives for the dish at that index.
 */
package com.soldania.kds.order.ui

import com.soldania.kds.data.order.model.DishModel

internal class CardItemKey10(
    private val key: (DishModel) -> Any?,
    private val items: List<DishModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

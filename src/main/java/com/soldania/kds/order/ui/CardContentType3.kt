/*
 * Maps a list index to the content type that contentType gives for the dish at that index.
 */
package com.soldania.kds.order.ui

import com.soldania.kds.data.order.model.DishModel

internal class CardContentType3(
    private val contentType: (DishModel) -> Any?,
    private val items: List<DishModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Returns the id of the given dish, typed as Any?.
 */
package com.soldania.kds.order.ui

import com.soldania.kds.data.order.model.DishModel

internal object DishIdSelectorC : (DishModel) -> Any? {
    override fun invoke(dish: DishModel): Any? = dish.id
}

/*
 * Returns null for every argument, whatever its type or value.
 */
package com.soldania.kds.order.ui

internal object CardNullKey5 : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}

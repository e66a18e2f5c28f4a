/*
 * Holds a counted list from JSON, where items may be missing or null.
 */
package com.fensaren.project_common.model

import com.google.gson.annotations.SerializedName

data class BaseListModel<T>(
    @SerializedName("total")
    val total: Int,

    @SerializedName("items")
    val items: List<T>? = null
) {

    private fun isNullOrEmpty(): Boolean = items.isNullOrEmpty()

    /**
     * Returns true only when items is non-null and has at least one element; total is not checked.
     */
    fun isNotEmpty(): Boolean = isNullOrEmpty().not()

}

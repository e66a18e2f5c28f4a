/*
 * Sits between a flow of JSON strings and a typed collector. Each non-empty string is parsed with
 * Gson into modelClass, while null or empty strings pass defaultValue on.
 */
package com.fensaren.project_common.cache

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.flow.FlowCollector

class ModelFlowCollector<T>(
    private val downstream: FlowCollector<T>,
    private val defaultValue: T?,
    private val modelClass: Class<T>
) : FlowCollector<String?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: String?) {
        val transformedValue = if (!TextUtils.isEmpty(value)) {
            GsonUtils.fromJson(value, modelClass)
        } else {
            defaultValue
        }
        // The unchecked cast lets a null defaultValue pass to a downstream typed as T.
        downstream.emit(transformedValue as T)
    }
}

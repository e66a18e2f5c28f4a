/*
 * Collects source through ModelFlowCollector and re-emits each parsed value here. Reified T
 * supplies the class Gson needs, and the call suspends until source completes.
 */
package com.fensaren.project_common.cache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将一个String类型的Flow转换为指定类型的flow，同时带有默认值
 *
 * @param defaultValue 默认值，如果flow传下来的是null或空，则采用默认值
 */
suspend inline fun <reified T> FlowCollector<T>.transformModel(source: Flow<String?>, defaultValue: T?) {
    source.collect(ModelFlowCollector(this, defaultValue, T::class.java))
}

package com.fensaren.project_common.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

// Collects the flow in a new coroutine scope and hands that scope to action for every value.
suspend inline fun <T> Flow<T>.collectWithLifecycle(
    crossinline action: suspend CoroutineScope.(T) -> Unit
) = coroutineScope { collect { action(it) } }

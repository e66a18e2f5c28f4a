/*
 * Shared lambda singletons for identity, null, always-true and no-op functions, so callers can
 * reuse one instance.
 */
package app.melreza

private val identityFunction: (Any?) -> Any? = { it }

private val nullFunction: (Any?) -> Nothing? = { null }

private val truePredicate: (Any?) -> Boolean = { true }
/**
 * The cast is unchecked, but the lambda ignores its argument, so it serves any T.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getTruePredicate(): (T) -> Boolean = truePredicate as (T) -> Boolean

private val noOpFunction1: (Any?) -> Unit = {}

private val noOpFunction2: (Any?, Any?) -> Unit = { _, _ -> }

val noOpFunction3: (Any?, Any?, Any?) -> Unit = { _, _, _ -> }

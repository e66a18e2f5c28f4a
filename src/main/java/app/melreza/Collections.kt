/*
 * Collection helpers for null-skipping adds, compact lists, value-to-index maps and pre-sized hash
 * collections.
 */
package app.melreza

import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

fun <T> MutableCollection<T>.addIfNotNull(o: T?) {
    if (o != null) {
        add(o)
    }
}

/**
 * Empty and single-element lists become new immutable lists; larger ones are trimmed in place and
 * the same ArrayList is returned.
 */
fun <T> ArrayList<T>.optimizeList(): List<T> {
    return when (this.size) {
        0 -> emptyList()
        1 -> listOf(this.first())
        else -> this.apply {
            trimToSize()
        }
    }
}

fun <K> Iterable<K>.associateWithIndex(): Map<K, Int> {
    val map = mutableMapOf<K, Int>()
    // A duplicate element keeps its last index: [a, b, a] gives a=2, b=1.
    for ((index, element) in this.withIndex()) {
        map[element] = index
    }
    return map
}

// 为容纳给定数量的元素估算初始容量，最小为 3
fun initialCapacity(capacity: Int): Int
    = if (capacity < 3) 3 else capacity + capacity / 3 + 1

/**
 * initialCapacity(6) gives 6 + 2 + 1 = 9, and 9 × 0.75, the default load factor, is at least 6, so
 * six entries fit without a resize.
 */
fun <K, V> newHashMapWithCapacity(capacity: Int)
    = HashMap<K, V>(initialCapacity(capacity))

fun <E> newHashSetWithCapacity(capacity: Int)
    = HashSet<E>(initialCapacity(capacity))

fun <E> newLinkedHashSetWithCapacity(capacity: Int)
    = LinkedHashSet<E>(initialCapacity(capacity))

/*
 * Unit tests of the persistent collections. Each update returns a new version and leaves the old
 * one readable. The tests check the cons stack's order and removal, the hash map's handling of
 * equal hash codes, and the int tree's balance and shared versions.
 */
package common

import app.pcollections.ConsPStack
import app.pcollections.HashPMap
import app.pcollections.IntPMap
import app.pcollections.IntTreePMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PCollectionsTest {

    @Test
    fun consStackPushesOnTopAndRemovesTheFirstMatchLeavingOldVersions() {
        val empty = ConsPStack.empty<String>()
        val abc = empty.plus("a").plus("b").plus("c")
        // plus pushes onto the front, so the last element added is at index 0.
        assertEquals(listOf("c", "b", "a"), abc.toList())
        assertEquals(3, abc.size())
        assertEquals("c", abc.get(0))
        assertEquals("a", abc.get(2))

        assertEquals(listOf("c", "a"), abc.minus("b").toList())
        assertEquals(2, abc.minus("b").size())
        assertEquals(listOf("b", "a"), abc.minusIndex(0).toList())
        assertEquals(listOf("c", "b", "a"), abc.toList())
        // Removing an absent element returns the same instance.
        assertSame(abc, abc.minus("z"))
        // minus drops the first match from the top, so the newly pushed "a" goes and the older one
        // at the bottom stays.
        assertEquals(listOf("c", "b", "a"), abc.plus("a").minus("a").toList())
        assertSame(empty, empty.minus("a"))
        assertEquals(0, empty.size())
        assertThrows(IndexOutOfBoundsException::class.java) { abc.get(-1) }
        assertThrows(IndexOutOfBoundsException::class.java) { abc.get(4) }
    }

    @Test
    fun hashMapReplacesKeysAndKeepsCollidingOnesApart() {
        val empty = HashPMap.empty<String, Int>()
        val ab = empty.plus("a", 1).plus("b", 2)
        assertEquals(2, ab.size)
        assertEquals(1, ab.get("a"))
        assertEquals(2, ab.get("b"))
        assertNull(ab.get("x"))

        val replaced = ab.plus("a", 10)
        assertEquals(2, replaced.size)
        assertEquals(10, replaced.get("a"))
        assertEquals(1, ab.get("a"))

        // The two keys share a hash code, so this checks that keys in one bucket are told apart by
        // equals and are replaced independently.
        assertEquals("Aa".hashCode(), "BB".hashCode())
        val clash = empty.plus("Aa", 1).plus("BB", 2)
        val clash2 = clash.plus("Aa", 3)
        assertEquals(2, clash.size)
        assertEquals(2, clash2.size)
        assertEquals(3, clash2.get("Aa"))
        assertEquals(2, clash2.get("BB"))
        assertEquals(1, clash.get("Aa"))
        assertEquals(0, empty.size)
        assertNull(empty.get("a"))
    }

    @Test
    fun intTreeFindsEveryKeyAfterRebalancingAndKeepsOldVersions() {
        // 1102 distinct keys: 0..299, -1..-300, the two int extremes, and 500 values in 1000..1999
        // from (it * 7919) % 1000. That expression gives a different remainder for each it,
        // because 7919 and 1000 share no factor, so those keys arrive out of order.
        val keys = (0 until 300) + (-1 downTo -300) + (0 until 500).map { 1000 + it * 7919 % 1000 } +
            listOf(Int.MIN_VALUE, Int.MAX_VALUE)
        var map = IntPMap.empty<String>()
        val versions = mutableListOf(map)
        keys.forEach { map = map.plus(it, "v$it"); versions += map }

        keys.forEach { assertEquals("v$it", map.get(it)) }
        // root.size counts every node, so it equals the number of distinct keys.
        assertEquals(keys.size, map.root.size)
        assertNull(map.get(999))
        // A loose height bound; an unbalanced tree fed 0..299 in order would already be 300 deep.
        assertTrue(depth(map.root) < 60)

        // versions[0] is the empty map, so versions[10] holds exactly the first ten keys.
        val v10 = versions[10]
        assertEquals(10, v10.root.size)
        keys.take(10).forEach { assertEquals("v$it", v10.get(it)) }
        assertNull(v10.get(keys[10]))

        // Putting a key's current value back returns the same map.
        assertSame(map, map.plus(keys[5], map.get(keys[5])))
        val over = map.plus(keys[5], "new")
        assertEquals(keys.size, over.root.size)
        assertEquals("new", over.get(keys[5]))
        assertEquals("v${keys[5]}", map.get(keys[5]))
    }

    private fun depth(t: IntTreePMap<*>): Int = if (t.size == 0) 0 else 1 + maxOf(depth(t.left), depth(t.right))
}

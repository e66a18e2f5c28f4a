/*
 * An empty Collection<Any>: size 0, contains false, iteration yields nothing, and containsAll
 * holds only for an empty argument.
 */
package app.collection

open class ObjectCollection : Collection<Any> {
    override val size: Int
        get() = 0

    override fun contains(element: Any): Boolean = false

    override fun containsAll(elements: Collection<Any>): Boolean = elements.isEmpty()

    override fun isEmpty(): Boolean = true

    override fun iterator(): Iterator<Any> = emptyList<Any>().iterator()
}

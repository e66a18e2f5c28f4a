/*
 * Thin immutable wrapper over IntTreePMap keyed by int; an update returns a new wrapper only when
 * the tree changed.
 */
package app.pcollections;

public final class IntPMap<V> {
    public final IntTreePMap<V> root;
    public static final IntPMap<Object> EMPTY = new IntPMap<>(IntTreePMap.EMPTY);

    public static <V> IntPMap<V> empty() {
        return (IntPMap<V>) EMPTY;
    }

    public IntPMap(IntTreePMap<V> root) {
        this.root = root;
    }

    public V get(int key) {
        return root.get(key);
    }

    /**
     * @return 更新后的新的不可变MAP
     */
    public IntPMap<V> plus(int key, V value) {
        return withRoot(root.plus(key, value));
    }

    public final IntPMap<V> withRoot(IntTreePMap<V> newRoot) {

        // Returning this when the tree is unchanged lets callers detect a no-op update by
        // identity.
        if (newRoot == this.root) {
            return this;
        }
        return new IntPMap<V>(newRoot);
    }
}

/*
 * Persistent weight-balanced binary tree from long keys to values, where each node stores its key
 * as an offset from its parent's key. Lookups and inserts subtract the node's key before
 * descending, and balance rebuilds a node after an insert, rotating when one side reaches five
 * times the size of the other. Unchanged subtrees are shared between versions, and EMPTY, with
 * size 0, stands in for every missing child.
 */
package app.pcollections;

public final class IntTreePMap<V> {
    public final int size;
    public final V value;
    /**
     * Offset from the parent's key; the root's value is compared with the searched key directly.
     */
    public final long key;
    public final IntTreePMap<V> left;
    public final IntTreePMap<V> right;
    public static final IntTreePMap<Object> EMPTY = new IntTreePMap<>();

    public IntTreePMap() {
        this.size = 0;
        this.key = 0L;
        this.value = null;
        this.left = null;
        this.right = null;
    }

    public IntTreePMap(final long key, V value, IntTreePMap<V> left, IntTreePMap<V> right) {
        this.key = key;
        this.value = value;
        this.left = left;
        this.right = right;
        this.size = left.size + 1 + right.size;
    }

    public final IntTreePMap<V> withKey(final long newKey) {
        // An empty node's key carries no meaning, so it is never re-based.
        if (size != 0 && newKey != key) {
            return new IntTreePMap<V>(newKey, value, left, right);
        }
        return this;
    }


    public final IntTreePMap<V> withChildren(IntTreePMap<V> leftMap, IntTreePMap<V> rightMap) {
        if (leftMap == left && rightMap == right) {
            return this;
        } else {
            return balance(this.key, this.value, leftMap, rightMap);
        }
    }

    public V get(long key) {
        if (this.size == 0) {
            return null;
        }
        final long nodeKey = this.key;
        if (key < nodeKey) {
            // Keys are re-based at each step: get(6) at a root with key 10 goes left with 6 - 10 =
            // -4, which matches a left child storing -4.
            return this.left.get(key - nodeKey);
        }
        if (key > nodeKey) {
            return this.right.get(key - nodeKey);
        }
        return this.value;
    }

    public IntTreePMap<V> plus(long k, V v) {
        if (this.size == 0) {
            // A new leaf uses the empty node for both children, which gives size 1.
            return new IntTreePMap<V>(k, v, this, this);
        }
        final long nodeKey = this.key;
        if (k < nodeKey) {
            return withChildren(this.left.plus(k - nodeKey, v), this.right);
        }
        if (k > nodeKey) {
            return withChildren(this.left, this.right.plus(k - nodeKey, v));
        }
        // An identical value returns this, so the unchanged result passes up through withChildren
        // and withRoot.
        if (v == this.value) {
            return this;
        }
        return new IntTreePMap<V>(k, v, this.left, this.right);
    }

    public static <V> IntTreePMap<V> balance(long key, V value, IntTreePMap<V> left, IntTreePMap<V> right) {
        int leftSize = left.size;
        int rightSize = right.size;
        // Trees with at most one entry below the node are never rotated; otherwise a side at least
        // five times the other rotates, for example left 5 against right 1.
        if (leftSize + rightSize > 1) {
            if (leftSize >= rightSize * 5) {
                final IntTreePMap<V> leftLeft = left.left;
                final IntTreePMap<V> leftRight = left.right;
                // Single rotation when the inner grandchild is under twice the outer one: left
                // rises with offset leftKey + key, the old node sits under it at -leftKey, and
                // leftRight gains leftKey because its parent changes from left to the old node.
                if (leftRight.size < leftLeft.size * 2) {
                    final long leftKey = left.key;
                    final V leftValue = left.value;
                    final IntTreePMap<V> newRight = new IntTreePMap(-leftKey, value, leftRight.withKey(leftKey + leftRight.key), right);
                    return new IntTreePMap<V>(leftKey + key, leftValue, leftLeft, newRight);
                }
                // Double rotation: leftRight rises to the top, and each of its children is
                // re-based by adding the offsets it no longer passes through.
                final IntTreePMap<V> leftRightLeft = leftRight.left;
                IntTreePMap<V> leftRightRight = leftRight.right;
                final long leftRightKey = leftRight.key;
                final long leftKey = left.key;
                final V leftRightValue = leftRight.value;
                final IntTreePMap<V> newLeft = new IntTreePMap(-leftRightKey, left.value, leftLeft, leftRightLeft.withKey(leftRightLeft.key + leftRightKey));
                return new IntTreePMap<V>(leftKey + leftRightKey + key, leftRightValue, newLeft, new IntTreePMap(-leftKey - leftRightKey, value, leftRightRight.withKey(leftRightRight.key + leftRightKey + leftKey), right));
            }
            // Mirror of the left case, with offsets re-based the same way.
            if (rightSize >= leftSize * 5) {
                final IntTreePMap<V> rightLeft = right.left;
                final IntTreePMap<V> rightRight = right.right;
                if (rightLeft.size < rightRight.size * 2) {
                    final long rightKey = right.key;
                    final V rightValue = right.value;
                    final IntTreePMap<V> newLeft = new IntTreePMap(-rightKey, value, left, rightLeft.withKey(rightLeft.key + rightKey));
                    return new IntTreePMap<V>(rightKey + key, rightValue, newLeft, rightRight);
                }
                final IntTreePMap<V> rightLeftLeft = rightLeft.left;
                final IntTreePMap<V> rightLeftRight = rightLeft.right;
                final long rightLeftKey = rightLeft.key;
                final long rightKey = right.key;
                final V rightLeftValue = rightLeft.value;
                final IntTreePMap<V> newLeft = new IntTreePMap(-rightKey - rightLeftKey, value, left, rightLeftLeft.withKey(rightLeftLeft.key + rightLeftKey + rightKey));
                return new IntTreePMap<V>(rightLeftKey + rightKey + key, rightLeftValue, newLeft, new IntTreePMap(-rightLeftKey, right.value, rightLeftRight.withKey(rightLeftRight.key + rightLeftKey), rightRight));
            }
        }
        return new IntTreePMap<V>(key, value, left, right);
    }
}

/*
 * Immutable hash map built on an IntPMap that maps each key's hashCode to a ConsPStack of entries,
 * so keys with colliding hashes share one bucket list. Lookups walk that list with equals. plus
 * builds a new bucket and a new map and leaves the old map unchanged. Keys must be non-null
 * because their hashCode is called.
 */
package app.pcollections;

public final class HashPMap<K, V> {
    public final int size;
    public final IntPMap<ConsPStack<Entry<K, V>>> buckets;
    public static final HashPMap<Object, Object> EMPTY = new HashPMap<>(IntPMap.empty(), 0);

    public static <K, V> HashPMap<K, V> empty() {
        return (HashPMap<K, V>) EMPTY;
    }

    public static <K, V> int indexOf(ConsPStack<Entry<K, V>> consPStack, final Object key) {
        int i = 0;
        // Stops at the end of the bucket and returns the entry's position from the top, or -1.
        while (consPStack != null && consPStack.size() > 0) {
            if (consPStack.first.key.equals(key)) {
                return i;
            }
            consPStack = consPStack.rest;
            i++;
        }
        return -1;
    }

    public V get(final Object key) {
        ConsPStack<Entry<K, V>> consPStack = bucket(key.hashCode());
        while (consPStack != null && consPStack.size() > 0) {
            final Entry<K, V> entry = consPStack.first;
            if (entry.key.equals(key)) {
                return entry.value;
            }
            consPStack = consPStack.rest;
        }
        return null;
    }

    public final ConsPStack<Entry<K, V>> bucket(final int hash) {
        final ConsPStack<Entry<K, V>> consPStack = buckets.get(hash);
        // Missing hashes map to the empty stack, so callers never get null.
        return consPStack == null ? ConsPStack.empty() : consPStack;
    }

    public HashPMap(IntPMap<ConsPStack<Entry<K, V>>> buckets, int size) {
        this.buckets = buckets;
        this.size = size;
    }

    public HashPMap<K, V> plus(K k, V v) {
        final int hash = k.hashCode();
        final ConsPStack<Entry<K, V>> consPStack = bucket(hash);
        int oldSize = consPStack.size();
        final int index = indexOf(consPStack, k);
        ConsPStack<Entry<K, V>> bucketWithoutKey = consPStack;
        if (index != -1) {
            bucketWithoutKey = consPStack.minusIndex(index);
        }
        final ConsPStack<Entry<K, V>> newBucket = bucketWithoutKey.plus(new Entry<>(k, v));
        // Size changes by how much the bucket grew: replacing a key in a 2-entry bucket leaves it
        // at 2, while adding a new key makes 3, raising size by 1.
        return new HashPMap<K, V>(buckets.plus(hash, newBucket), size - oldSize + newBucket.size());
    }
}

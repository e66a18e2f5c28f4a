/*
 * Immutable key-value pair whose equality and hash depend on both key and value, with null allowed
 * for either.
 */
package app.pcollections;

import java.io.Serializable;

public final class Entry<K, V> implements Serializable{
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Entry)) {
            return false;
        }
        final Entry entry = (Entry)o;
        // Breaking out of this block means the keys differ and falls through to return false; a
        // null key equals only another null key.
        keysDiffer: {
            if (this.key != null) {
                if (!this.key.equals(entry.key)) {
                    break keysDiffer;
                }
            }
            else if (entry.key != null) {
                break keysDiffer;
            }
            if ((this.value == null) ? (entry.value == null) : this.value.equals(entry.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int keyHash;
        if (this.key == null) {
            keyHash = 0;
        }
        else {
            keyHash = this.key.hashCode();
        }
        int valueHash;
        if (this.value == null) {
            valueHash = 0;
        }
        else {
            valueHash = this.value.hashCode();
        }
        // XOR of the two hashes, with null counted as 0, so equal entries hash alike.
        return keyHash ^ valueHash;
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }
}

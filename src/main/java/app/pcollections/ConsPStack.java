/*
 * Immutable singly linked stack: each node holds one element, a link to the rest and a cached
 * size. Every operation returns a new node or an existing one, so older versions stay valid and
 * share their tails. Elements are pushed with plus, read by walking nodes through nodeAt or
 * ConsIterator, and removed by rebuilding only the nodes above the removed one.
 */
package app.pcollections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ConsPStack<E> implements Iterable<E> {
    public final int size;
    public final E first;
    public final ConsPStack<E> rest;
    /**
     * One shared empty node serves every element type because it holds no element, and the size-0
     * node ends every chain.
     */
    public static final ConsPStack<Object> EMPTY = new ConsPStack<>();

    public ConsPStack() {
        this.size = 0;
        this.first = null;
        this.rest = null;
    }

    public ConsPStack(E first, ConsPStack<E> rest) {
        this.first = first;
        this.rest = rest;
        // Size comes from the tail, so pushing onto EMPTY gives 1 and pushing again gives 2,
        // without a walk.
        this.size = rest.size + 1;
    }

    public static <E> ConsPStack<E> empty() {
        return (ConsPStack<E>) EMPTY;
    }

    public final ConsPStack<E> nodeAt(final int index) {
        // index may equal size, which reaches the empty end node, so iteratorFrom(size) yields an
        // iterator with nothing left.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }
        if (index == 0) {
            return this;
        } else {
            return rest.nodeAt(index - 1);
        }
    }

    public final Iterator<E> iteratorFrom(final int index) {
        return new ConsIterator<>(nodeAt(index));
    }

    public E get(int i) {
        if (i < 0 || i >= size) {
            throw new IndexOutOfBoundsException();
        }
        final Iterator<E> it = iteratorFrom(i);
        try {
            return it.next();
        } catch (NoSuchElementException e) {
            throw new IndexOutOfBoundsException("Index: " + i);
        }
    }

    public int size() {
        return size;
    }

    public static class ConsIterator<E> implements Iterator<E> {
        public ConsPStack<E> next;

        public ConsIterator(ConsPStack<E> next) {
            this.next = next;
        }

        @Override
        public boolean hasNext() {
            return next.size > 0;
        }

        @Override
        public E next() {
            E e = next.first;
            next = next.rest;
            return e;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public ConsPStack<E> plus(final E e) {
        return new ConsPStack<>(e, this);
    }


    public ConsPStack<E> minusIndex(int index) {
        // Removes the first element, counting from the top, that equals the one found at index.
        return minus(get(index));
    }

    public final ConsPStack<E> minus(final Object e) {
        if (size == 0) {
            return this;
        }
        if (first.equals(e)) {
            return rest;
        }
        final ConsPStack<E> minusRest = rest.minus(e);
        // Identity check: if nothing was removed below, this node is reused instead of copied.
        if (minusRest == rest) {
            return this;
        }
        return new ConsPStack<E>(first, minusRest);
    }

    @Override
    public Iterator<E> iterator() {
        return iteratorFrom(0);
    }
}

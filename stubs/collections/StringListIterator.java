// Stand-in: kotlin.collections.ReversedListReadOnly's list iterator under the readable alias collections.StringListIterator (delegateIterator = delegate), walking the wrapped list backwards.
package collections;

import java.util.ListIterator;

/**
 * Walks the wrapped iterator backwards. Kotlin reads the list's current last index on each call,
 * but the index math here uses the size fixed at construction.
 */
public final class StringListIterator implements ListIterator {
    public final ListIterator delegate;
    private final int size;

    StringListIterator(ListIterator delegate, int size) {
        this.delegate = delegate;
        this.size = size;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasPrevious();
    }

    @Override
    public Object next() {
        return delegate.previous();
    }

    @Override
    public boolean hasPrevious() {
        return delegate.hasNext();
    }

    @Override
    public Object previous() {
        return delegate.next();
    }

    @Override
    public int nextIndex() {
        return size - delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return size - delegate.nextIndex() - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

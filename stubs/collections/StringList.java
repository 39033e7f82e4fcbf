// Stand-in: kotlin.collections.ReversedListReadOnly (List.asReversed()) under the readable alias collections.StringList; a reversed read-only view of the list it wraps.
package collections;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Reversed read-only view of the wrapped list; unlike kotlin's, listIterator makes no 0..size
 * check of its own and leaves a bad index to the wrapped list's listIterator.
 */
public final class StringList extends AbstractList {
    private final List delegate;

    public StringList(List delegate) {
        this.delegate = delegate;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Element index " + index + " must be in range [0, " + (size() - 1) + "].");
        }
        return delegate.get(size() - 1 - index);
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new StringListIterator(delegate.listIterator(size() - index), size());
    }
}

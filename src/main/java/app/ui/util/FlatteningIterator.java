package app.ui.util;

import app.callback.Callback;
import app.collect.Sequence;
import app.collections.ListIndices;
import collections.ListUtils;
import app.lines.LineList;
import app.section.SectionPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator. In mode 0 it walks nested iterators depth first, keeping
 * suspended iterators on a stack; in mode 1 it maps each element of a source.
 */
public final class FlatteningIterator implements Iterator, Sequence {

    /**
     * In mode 0 this is the ArrayList stack of suspended iterators. In mode 1 it is the
     * SectionPair.
     */
    public final Object source;
    public Iterator current;
    public final int mode;

    public FlatteningIterator(Iterator b) {
        this.mode = 0;
        // Stack of suspended iterators
        this.source = new ArrayList<>();
        // Start with the root iterator
        this.current = b;
    }

    public FlatteningIterator(SectionPair c) {
        this.mode = 1;
        this.source = c;
        this.current = ((LineList) c.lines).iterator();
    }

    public boolean hasNext() {
        switch (mode) {
            // In mode 0, next() always leaves current on an iterator with items while any remain,
            // so checking current alone is enough.
            case 0: return current.hasNext();
            default: return current.hasNext();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object next() {
        switch (mode) {
            case 0: {
                // A node is returned before its children, giving pre-order.
                Object item = current.next();
                // Check if this item is also a sub-node
                Iterator subIterator = Iterables.Default.flatten(item);
                ArrayList iterators = (ArrayList) source;

                // An empty sub-node is not descended into and counts as a leaf.
                if (subIterator != null && subIterator.hasNext()) {
                    // Push the current iterator and descend into the sub-node
                    iterators.add(current);
                    current = subIterator;
                } else {
                    // Current iterator is exhausted; pop back to a suspended one that still has items
                    while (!current.hasNext() && !iterators.isEmpty()) {
                        current = (Iterator) ListUtils.last(iterators);
                        // removeLast equivalent for java.util.List
                        if (iterators.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        } else {
                            iterators.remove(ListIndices.lastIndex(iterators));
                        }
                    }
                }
                return item;
            }
            default: {
                SectionPair pair = (SectionPair) source;
                // Each source element yields exactly one mapped element.
                return ((Callback) pair.mapper).apply(current.next());
            }
        }
    }

    public void remove() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
}

// Stand-in: kotlin.enums.EnumEntriesList (an enum's entries) under the readable alias enums.EntryList: a read-only list of the given constants.
package enums;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class EntryList<E> extends AbstractList<E> implements RandomAccess, Serializable {
    private final E[] entries;

    public EntryList(E[] entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}

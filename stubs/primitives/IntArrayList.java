// Stand-in: Guava's Ints.IntArrayAsList (a List view of int[array[start..end)]) under the readable alias primitives.IntArrayList; ctor order (start, end, array) as called.
package primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractList<Integer> implements RandomAccess, Serializable {
    public final int[] array;
    public final int start;
    public final int end;

    public IntArrayList(int start, int end, int[] array) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size() + ")");
        }
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}

// Stand-in: kotlin.collections.builders.ListBuilder (buildList) under its shrunk name F1.c_2 (length = b, isReadOnly = c, Empty = d).
package F1;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

public final class c_2 extends AbstractList implements RandomAccess {
    public static final c_2 d;

    static {
        d = new c_2(0);
        d.c = true;
    }

    private Object[] array;
    public int b;
    /**
     * This stub has no build() to set this read-only flag, unlike Kotlin's ListBuilder. Here only
     * a direct assignment, as in the static block for d, makes a list reject changes.
     */
    public boolean c;

    public c_2(int initialCapacity) {
        this.array = new Object[initialCapacity];
    }

    /** checkIsMutable */
    public void f() {
        if (c) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= b) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + b);
        }
        return array[index];
    }

    @Override
    public int size() {
        return b;
    }

    @Override
    public Object set(int index, Object element) {
        f();
        Object old = get(index);
        array[index] = element;
        return old;
    }

    @Override
    public void add(int index, Object element) {
        f();
        if (index < 0 || index > b) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + b);
        }
        if (b == array.length) {
            array = Arrays.copyOf(array, Math.max(array.length * 2, 10));
        }
        System.arraycopy(array, index, array, index + 1, b - index);
        array[index] = element;
        b++;
        modCount++;
    }

    @Override
    public Object remove(int index) {
        f();
        Object old = get(index);
        System.arraycopy(array, index + 1, array, index, b - index - 1);
        array[--b] = null;
        modCount++;
        return old;
    }
}

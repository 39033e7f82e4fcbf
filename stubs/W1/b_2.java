// Stand-in: kotlin.ranges.IntProgressionIterator under its shrunk name W1.b_2 (hasNext = c, nextInt = a()).
package W1;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator {
    private final int step;
    private final int finalElement;
    public boolean c;
    private int next;

    public b_2(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.c = step > 0 ? first <= last : first >= last;
        this.next = c ? first : last;
    }

    /** nextInt */
    public int a() {
        int value = next;
        if (value == finalElement) {
            if (!c) {
                throw new NoSuchElementException();
            }
            c = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return c;
    }

    @Override
    public Object next() {
        return Integer.valueOf(a());
    }
}

// Stand-in: kotlin.sequences.FilteringSequence$iterator$1 under its shrunk name O1.f_2.
package O1;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Looks ahead one matching item: nextState -1 means not yet checked, 0 means exhausted and 1 means
 * nextItem holds the match.
 */
public final class f_2 implements Iterator {
    private final Y1.f_2 sequence;
    private final Iterator iterator;
    private int nextState = -1;
    private Object nextItem;

    public f_2(Y1.f_2 sequence) {
        this.sequence = sequence;
        this.iterator = sequence.a.iterator();
    }

    private void calcNext() {
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (((Boolean) sequence.c.a(item)).booleanValue() == sequence.b) {
                nextItem = item;
                nextState = 1;
                return;
            }
        }
        nextState = 0;
    }

    @Override
    public boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public Object next() {
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        Object result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}

// Stand-in: kotlin.text.DelimitedRangesSequence$iterator$1 under its shrunk name Z1.b_2: yields W1.c_2 ranges.
package Z1;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator {
    private final c_2 sequence;
    private int nextState = -1;
    private int currentStartIndex;
    private int nextSearchIndex;
    private W1.c_2 nextItem;
    private int counter;

    public b_2(c_2 sequence) {
        this.sequence = sequence;
        int length = sequence.input.length();
        this.currentStartIndex = Math.min(Math.max(sequence.startIndex, 0), length);
        this.nextSearchIndex = currentStartIndex;
    }

    private void calcNext() {
        int length = sequence.input.length();
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        if ((sequence.limit > 0 && ++counter >= sequence.limit) || nextSearchIndex > length) {
            nextItem = new W1.c_2(currentStartIndex, length - 1, 1);
            nextSearchIndex = -1;
        } else {
            int[] match = sequence.nextMatch(nextSearchIndex);
            if (match == null) {
                nextItem = new W1.c_2(currentStartIndex, length - 1, 1);
                nextSearchIndex = -1;
            } else {
                int index = match[0];
                nextItem = new W1.c_2(currentStartIndex, index - 1, 1);
                currentStartIndex = index + match[1];
                nextSearchIndex = currentStartIndex + (match[1] == 0 ? 1 : 0);
            }
        }
        nextState = 1;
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
        W1.c_2 result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}

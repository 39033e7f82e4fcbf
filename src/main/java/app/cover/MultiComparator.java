package app.cover;

import java.util.Comparator;

/** Kind 0: orders (key, time) pairs by time, oldest first, so the oldest are evicted first. */
public final class MultiComparator implements Comparator<Object> {
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        long first = ((Number) ((D1.b_2) a).b).longValue();
        long second = ((Number) ((D1.b_2) b).b).longValue();
        return Long.compare(first, second);
    }
}

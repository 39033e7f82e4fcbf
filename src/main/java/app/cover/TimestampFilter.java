package app.cover;

import kotlin.Pair;

/** Kind 0: keeps a (key, time) pair whose time is at or after {@code cutoff}. */
public final class TimestampFilter implements Q1.l_2 {
    public final long cutoff;
    public final int kind;

    public TimestampFilter(long cutoff, int kind) {
        this.cutoff = cutoff;
        this.kind = kind;
    }

    @Override
    public final Object a(Object obj) {
        Pair pair = (Pair) obj;
        return Boolean.valueOf(((Number) pair.getSecond()).longValue() >= this.cutoff);
    }
}

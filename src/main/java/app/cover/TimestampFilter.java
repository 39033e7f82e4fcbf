package app.cover;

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
        D1.b_2 pair = (D1.b_2) obj;
        return Boolean.valueOf(((Number) pair.b).longValue() >= this.cutoff);
    }
}

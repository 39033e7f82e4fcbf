// Stand-in: R8 hash-combine outlines (as G.h_2; no library behind them) under the readable alias app.hashing.Counts.
package app.hashing;

public final class Counts {
    private Counts() {
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int combineLong(int acc, int m, long v) {
        return G.h_2.c(acc, m, v);
    }

    /** (acc + Integer.hashCode(v)) * m */
    public static int combineInt(int v, int acc, int m) {
        return G.h_2.a(v, acc, m);
    }
}

// Stand-in: R8 hash-combine outlines (as G.h_2; no library behind them) under the readable alias hashing.HashHelpers.
package hashing;

public final class HashHelpers {
    private HashHelpers() {
    }

    /** (acc + s.hashCode()) * m */
    public static int combineString(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int combineLong(int acc, int m, long v) {
        return G.h_2.c(acc, m, v);
    }
}

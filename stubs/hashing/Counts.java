// Stand-in: R8 hash-combine outlines (as G.h_2; no library behind them) under the readable alias hashing.Counts.
package hashing;

public final class Counts {
    private Counts() {
    }

    /** (acc + s.hashCode()) * m */
    public static int mixHash(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + s.hashCode()) * m */
    public static int combine(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }
}

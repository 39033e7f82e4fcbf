// Stand-in: an R8 string-concat outline (as G.h_2; no library behind it) under the readable alias builders.Counts.
package builders;

public final class Counts {
    private Counts() {
    }

    /** new StringBuilder(a).append(b).append(c) */
    public static StringBuilder builderOf(String a, String b, String c) {
        return G.h_2.q(a, b, c);
    }
}

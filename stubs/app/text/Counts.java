// Stand-in: R8 string-concat outlines (as G.h_2; no library behind them) under the readable alias app.text.Counts.
package app.text;

public final class Counts {
    private Counts() {
    }

    /** prefix + n + suffix */
    public static String h(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n */
    public static String withPrefix(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n */
    public static String join(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** new StringBuilder(a).append(b).append(c) */
    public static StringBuilder startBuilder(String a, String b, String c) {
        return G.h_2.q(a, b, c);
    }
}

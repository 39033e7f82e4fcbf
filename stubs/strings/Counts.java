// Stand-in: R8 string-concat outlines (as G.h_2; no library behind them) under the readable alias strings.Counts.
package strings;

public final class Counts {
    private Counts() {
    }

    public static String concat(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }

    public static String concat4(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }

    /** prefix + n */
    public static String prefixInt(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n + suffix */
    public static String concatNumber(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** new StringBuilder(prefix).append(n).append(suffix) */
    public static StringBuilder concatNumberToBuilder(int n, String prefix, String suffix) {
        StringBuilder sb = G.h_2.o(prefix);
        sb.append(n);
        sb.append(suffix);
        return sb;
    }

    /** new StringBuilder(a).append(b).append(c) */
    public static StringBuilder builderOf(String a, String b, String c) {
        return G.h_2.q(a, b, c);
    }

    /** sb.append(v).append(s).toString() */
    public static String appendLong(StringBuilder sb, long v, String s) {
        return G.h_2.m(sb, v, s);
    }

    /** sb.append(v).append(s).toString() */
    public static String appendTail(StringBuilder sb, long v, String s) {
        return G.h_2.m(sb, v, s);
    }
}

// Stand-in: an R8 outline class under the shrunk name G.h_2 (string-concat and hash-combine helpers; no library behind it).
package G;

public final class h_2 {
    /** (acc + Integer.hashCode(v)) * m */
    public static int a(int v, int acc, int m) {
        return (acc + Integer.hashCode(v)) * m;
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int c(int acc, int m, long v) {
        return (acc + Long.hashCode(v)) * m;
    }

    /** (acc + s.hashCode()) * m */
    public static int d(int acc, int m, String s) {
        return (acc + s.hashCode()) * m;
    }

    public static String g(int n, String prefix) {
        return prefix + n;
    }

    public static String h(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    public static String k(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String l(StringBuilder sb, int v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }

    public static String m(StringBuilder sb, long v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }

    public static StringBuilder o(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder q(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }
}

// Stand-in: an R8 string-concat outline (no library behind it) under the readable alias app.format.StringBuilders.
package app.format;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** sb.append(v).append(s).toString() */
    public static String appendAndBuild(StringBuilder sb, Object v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }
}

// Stand-in: R8 outlines (hash-combine and string-concat as G.h_2, a LinearLayout with an orientation; no library behind them) under the readable alias util.Counts.
package util;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** (acc + s.hashCode()) * m */
    public static int hashString(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int hashLong(int acc, int m, long v) {
        return G.h_2.c(acc, m, v);
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout linearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /** sb.append(v).append(s).toString() */
    public static String appendAll(StringBuilder sb, Object v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }

    /** prefix + n + suffix */
    public static String surround(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }
}

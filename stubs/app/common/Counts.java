// Stand-in: R8 outlines (hash-combine and string-concat as G.h_2, a LinearLayout with an orientation; no library behind them) under the readable alias app.common.Counts.
package app.common;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** (acc + s.hashCode()) * m */
    public static int hashString(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + Integer.hashCode(v)) * m */
    public static int hashInt(int v, int acc, int m) {
        return G.h_2.a(v, acc, m);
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

    /** prefix + n + suffix */
    public static String wrapCount(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n */
    public static String withCount(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    public static String concat(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }
}

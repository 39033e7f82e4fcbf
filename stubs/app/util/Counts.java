// Stand-in: R8 outlines (hash-combine and string-concat as G.h_2, a LinearLayout with an orientation; no library behind them) under the readable alias app.util.Counts.
package app.util;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** (acc + s.hashCode()) * m */
    public static int mixHash(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    public static String concat(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout newLinearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}

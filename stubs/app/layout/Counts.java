// Stand-in: R8 outlines (a LinearLayout with an orientation, string concat as G.h_2; no library behind them) under the readable alias app.layout.Counts.
package app.layout;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout linearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /** prefix + n + suffix */
    public static String format(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** new StringBuilder(a).append(b) */
    public static StringBuilder startBuilder(String a, String b) {
        StringBuilder sb = G.h_2.o(a);
        sb.append(b);
        return sb;
    }
}

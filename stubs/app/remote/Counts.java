// Stand-in: R8 outlines (a LinearLayout with an orientation, string concat as G.h_2; no library behind them) under the readable alias app.remote.Counts.
package app.remote;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout createLinear(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /** prefix + n */
    public static String formatCount(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n + suffix */
    public static String formatCooldown(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }
}

// Stand-in: an R8 outline (a LinearLayout with an orientation; no library behind it) under the readable alias layouts.Counts.
package layouts;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout createLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}

// Stand-in: androidx.recyclerview.widget.OrientationHelper under its shrunk name androidx.emoji2.text.f_2 (b = getDecoratedEnd, e = getDecoratedStart, k = getStartAfterPadding, l = getTotalSpace); hands on to the real one.
package androidx.emoji2.text;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

public final class f_2 {
    public final OrientationHelper helper;

    public f_2(OrientationHelper helper) {
        this.helper = helper;
    }

    /** getDecoratedEnd(view) */
    public int b(View view) {
        return helper.getDecoratedEnd(view);
    }

    /** getDecoratedStart(view) */
    public int e(View view) {
        return helper.getDecoratedStart(view);
    }

    /** getStartAfterPadding() */
    public int k() {
        return helper.getStartAfterPadding();
    }

    /** getTotalSpace() */
    public int l() {
        return helper.getTotalSpace();
    }
}

// Stand-in: androidx.appcompat.widget.ResourceManagerInternal under its shrunk name m.M0_2; hands on to the real one.
package m;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.ResourceManagerInternal;

public final class M0_2 {
    private static M0_2 instance;

    /** get() */
    public static synchronized M0_2 b() {
        if (instance == null) {
            instance = new M0_2();
        }
        return instance;
    }

    /** getDrawable(Context, int) */
    public Drawable c(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}

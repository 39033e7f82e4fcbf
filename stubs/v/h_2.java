// Stand-in: androidx.core.content.res.ResourcesCompat.ColorStateListCacheEntry under its shrunk name v.h_2 (a = value, b = configuration, c = theme hash).
package v;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class h_2 {
    /** mValue */
    public final ColorStateList a;
    /** mConfiguration */
    public final Configuration b;
    /** mThemeHash */
    public final int c;

    public h_2(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.a = value;
        this.b = configuration;
        this.c = theme == null ? 0 : theme.hashCode();
    }
}

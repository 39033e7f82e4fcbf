// Stand-in: androidx.core.content.res.ResourcesCompat.ColorStateListCacheKey under its shrunk name v.i (a = mResources).
package v;

import android.content.res.Resources;
import java.util.Objects;

public final class i {
    /** mResources */
    public final Resources a;
    /** mTheme */
    public final Resources.Theme b;

    public i(Resources resources, Resources.Theme theme) {
        this.a = resources;
        this.b = theme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        i that = (i) o;
        return a.equals(that.a) && Objects.equals(b, that.b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }
}

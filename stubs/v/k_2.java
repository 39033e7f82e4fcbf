// Stand-in: androidx.core.content.res.ResourcesCompat under its shrunk name v.k_2 (a = sTempTypedValue, b = sColorStateCaches, c = sColorStateCacheLock; the real fields are private).
package v;

import android.util.SparseArray;
import android.util.TypedValue;
import java.util.WeakHashMap;

public final class k_2 {
    /** sTempTypedValue */
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    /** sColorStateCaches */
    public static final WeakHashMap<i, SparseArray<h_2>> b = new WeakHashMap<>(0);
    /** sColorStateCacheLock */
    public static final Object c = new Object();
}

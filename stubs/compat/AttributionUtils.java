// Stand-in: androidx.core.app.AppOpsManagerCompat.Api29Impl.getOpPackageName under the renamed name compat.AttributionUtils; hands on to Context.
package compat;

import android.content.Context;

public final class AttributionUtils {
    /** The package name app-op checks are made under (Context.getOpPackageName). */
    public static String attributionTag(Context context) {
        return context.getOpPackageName();
    }
}

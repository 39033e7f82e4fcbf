// Stand-in: androidx.core.os.BundleCompat.Api33Impl under its shrunk name E.e (a = getParcelable(bundle, key, ActivityResult.class)); hands on to Bundle.
package E;

import android.os.Bundle;

public final class e {
    /** getParcelable(bundle, key, ActivityResult.class) on API 33+. */
    public static Object a(Bundle bundle, String key) {
        return bundle.getParcelable(key, androidx.activity.result.ActivityResult.class);
    }
}

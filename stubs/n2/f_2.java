// Stand-in: okhttp3.internal.platform.android.AndroidSocketAdapter.Companion under its shrunk name n2.f_2.
package n2;

public final class f_2 {
    private f_2() {
    }

    /** playProviderFactory. */
    public static final okhttp3.internal.platform.android.DeferredSocketAdapter.Factory f =
            okhttp3.internal.platform.android.AndroidSocketAdapter.Companion.getPlayProviderFactory();
}

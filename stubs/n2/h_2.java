// Stand-in: okhttp3.internal.platform.android.BouncyCastleSocketAdapter.Companion under its shrunk name n2.h_2.
package n2;

public final class h_2 {
    private h_2() {
    }

    /** factory. */
    public static final okhttp3.internal.platform.android.DeferredSocketAdapter.Factory a =
            okhttp3.internal.platform.android.BouncyCastleSocketAdapter.Companion.getFactory();
}

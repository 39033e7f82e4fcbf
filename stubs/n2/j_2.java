// Stand-in: okhttp3.internal.platform.android.ConscryptSocketAdapter.Companion under its shrunk name n2.j_2.
package n2;

public final class j_2 {
    private j_2() {
    }

    /** factory. */
    public static final okhttp3.internal.platform.android.DeferredSocketAdapter.Factory a =
            okhttp3.internal.platform.android.ConscryptSocketAdapter.Companion.getFactory();
}

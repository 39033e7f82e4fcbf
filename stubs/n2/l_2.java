// Stand-in: okhttp3.internal.platform.android.DeferredSocketAdapter under its shrunk name n2.l_2; hands on to OkHttp.
package n2;

public class l_2 extends Adapter {
    public l_2(okhttp3.internal.platform.android.DeferredSocketAdapter.Factory factory) {
        super(new okhttp3.internal.platform.android.DeferredSocketAdapter(factory));
    }
}

// Stand-in: okhttp3.internal.platform.android.Android10SocketAdapter under its shrunk name n2.a_2; hands on to OkHttp.
package n2;

public class a_2 extends Adapter {
    public a_2() {
        super(new okhttp3.internal.platform.android.Android10SocketAdapter());
    }
}

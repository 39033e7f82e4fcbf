// Stand-in: okhttp3.Headers under the readable name http.HeaderSet (what Request.headers holds); hands on to OkHttp.
package http;

public class HeaderSet extends e2.m_2 {
    public HeaderSet(okhttp3.Headers real) {
        super(real);
    }
}

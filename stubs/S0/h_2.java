// Stand-in: okhttp3.Request.Builder under its shrunk name S0.h_2 (base of the Request.Builder names); hands on to OkHttp.
package S0;

public class h_2 {
    public final okhttp3.Request.Builder real;

    public h_2() {
        this(new okhttp3.Request.Builder());
    }

    public h_2(okhttp3.Request.Builder real) {
        this.real = real;
    }

    /** url(String). */
    public void t(String url) {
        real.url(url);
    }

    /** header(name, value). */
    public void j(String name, String value) {
        real.header(name, value);
    }

    /** method(method, body). */
    public void l(String method, android.support.v4.media.session.a_2 body) {
        real.method(method, body == null ? null : body.toReal());
    }

    /** build(): the most specific Request name, so every name can hold it. */
    public request.HttpRequest a() {
        return new request.HttpRequest(real.build());
    }
}

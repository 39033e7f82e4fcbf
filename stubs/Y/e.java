// Stand-in: okhttp3.Request under its shrunk name Y.e (base of the Request names); hands on to OkHttp.
package Y;

public class e {
    public final okhttp3.Request real;
    public final http.RequestUrl url;
    public final String method;
    public final http.HeaderSet headers;

    public e(okhttp3.Request real) {
        this.real = real;
        this.url = new http.RequestUrl(real.url());
        this.method = real.method();
        this.headers = new http.HeaderSet(real.headers());
    }

    /** The most specific Request name, so every name can hold it. */
    public static request.HttpRequest wrap(okhttp3.Request real) {
        return real == null ? null : new request.HttpRequest(real);
    }

    /** newBuilder(). */
    public builders.RequestBuilder h() {
        return new builders.RequestBuilder(real.newBuilder());
    }

    public builders.RequestBuilder newBuilder() {
        return h();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}

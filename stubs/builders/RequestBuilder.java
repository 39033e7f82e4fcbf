// Stand-in: okhttp3.Request.Builder under the readable name builders.RequestBuilder; hands on to OkHttp.
package builders;

/**
 * Wraps OkHttp's Request.Builder through its shrunk base class; each setter forwards to that base
 * and returns this for chaining.
 */
public class RequestBuilder extends S0.h_2 {
    public RequestBuilder() {
        super();
    }

    public RequestBuilder(okhttp3.Request.Builder real) {
        super(real);
    }

    public RequestBuilder url(String url) {
        t(url);
        return this;
    }

    public RequestBuilder header(String name, String value) {
        j(name, value);
        return this;
    }

    public RequestBuilder setHeader(String name, String value) {
        j(name, value);
        return this;
    }

    public RequestBuilder method(String method, android.support.v4.media.session.a_2 body) {
        l(method, body);
        return this;
    }

    public request.HttpRequest build() {
        return a();
    }

    /** Request.Builder.delete$default: DELETE with an empty body. */
    public static S0.h_2 delete(S0.h_2 builder) {
        builder.real.delete();
        return builder;
    }
}

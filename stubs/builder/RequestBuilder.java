// Stand-in: okhttp3.Request.Builder under the readable name builder.RequestBuilder; hands on to OkHttp.
package builder;

public class RequestBuilder extends builders.RequestBuilder {
    public RequestBuilder() {
        super();
    }

    public RequestBuilder(okhttp3.Request.Builder real) {
        super(real);
    }

    @Override
    public RequestBuilder url(String url) {
        t(url);
        return this;
    }

    @Override
    public RequestBuilder header(String name, String value) {
        j(name, value);
        return this;
    }

    @Override
    public RequestBuilder method(String method, android.support.v4.media.session.a_2 body) {
        l(method, body);
        return this;
    }
}

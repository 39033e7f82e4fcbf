// Stand-in: okhttp3.Request under the readable name app.stream.HttpRequest; hands on to OkHttp.
package app.stream;

public class HttpRequest extends app.shared.HttpRequest {
    public HttpRequest(okhttp3.Request real) {
        super(real);
    }
}

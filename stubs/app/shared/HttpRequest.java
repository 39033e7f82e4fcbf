// Stand-in: okhttp3.Request under the readable name app.shared.HttpRequest; hands on to OkHttp.
package app.shared;

public class HttpRequest extends transport.HttpRequest {
    public HttpRequest(okhttp3.Request real) {
        super(real);
    }
}

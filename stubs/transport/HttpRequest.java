// Stand-in: okhttp3.Request under the readable name transport.HttpRequest; hands on to OkHttp.
package transport;

public class HttpRequest extends request.HttpRequest {
    public HttpRequest(okhttp3.Request real) {
        super(real);
    }
}

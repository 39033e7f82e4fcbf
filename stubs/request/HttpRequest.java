// Stand-in: okhttp3.Request under the readable name request.HttpRequest; hands on to OkHttp.
package request;

public class HttpRequest extends Y.e {
    public HttpRequest(okhttp3.Request real) {
        super(real);
    }
}

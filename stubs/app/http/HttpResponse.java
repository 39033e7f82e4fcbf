// Stand-in: okhttp3.Response under the readable name app.http.HttpResponse; hands on to OkHttp.
package app.http;

public class HttpResponse extends net.HttpResponse {
    public HttpResponse(okhttp3.Response real) {
        super(real);
    }
}

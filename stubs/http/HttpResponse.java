// Stand-in: okhttp3.Response under the readable name http.HttpResponse; hands on to OkHttp.
package http;

public class HttpResponse extends e2.y_2 {
    public HttpResponse(okhttp3.Response real) {
        super(real);
    }
}

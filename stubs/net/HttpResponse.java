// Stand-in: okhttp3.Response under the readable name net.HttpResponse; hands on to OkHttp.
package net;

public class HttpResponse extends http.HttpResponse {
    public HttpResponse(okhttp3.Response real) {
        super(real);
    }
}

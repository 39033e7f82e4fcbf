// Stand-in: okhttp3.Response under the readable name app.response.HttpResponse; hands on to OkHttp.
package app.response;

public class HttpResponse extends app.http.HttpResponse {
    public HttpResponse(okhttp3.Response real) {
        super(real);
    }
}

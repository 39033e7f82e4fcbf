// Stand-in: okhttp3.OkHttpClient under the readable name http.HttpClient; hands on to OkHttp.
package http;

public class HttpClient extends e2.u_2 {
    public HttpClient() {
        super();
    }

    public HttpClient(e2.t_2 builder) {
        super(builder);
    }

    /** The same client under this name (e.g. one AppUtils.buildHttpClient made). */
    public HttpClient(e2.u_2 client) {
        super(client);
    }
}

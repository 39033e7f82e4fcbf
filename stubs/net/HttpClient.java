// Stand-in: okhttp3.OkHttpClient under the readable name net.HttpClient; every client name can hold one of these.
package net;

public class HttpClient extends http.HttpClient {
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

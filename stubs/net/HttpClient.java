// Stand-in: okhttp3.OkHttpClient under the readable name net.HttpClient; every client name can hold one of these.
package net;

public class HttpClient extends http.HttpClient {
    public HttpClient() {
        super();
    }

    public HttpClient(e2.t_2 builder) {
        super(builder);
    }
}

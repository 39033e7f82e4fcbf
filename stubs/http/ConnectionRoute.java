// Stand-in: okhttp3.Route under the readable name http.ConnectionRoute; hands on to OkHttp.
package http;

public class ConnectionRoute {
    public final okhttp3.Route real;

    public ConnectionRoute(okhttp3.Route real) {
        this.real = real;
    }
}

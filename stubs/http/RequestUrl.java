// Stand-in: okhttp3.HttpUrl under the readable name http.RequestUrl (what Request.url holds); hands on to OkHttp.
package http;

public class RequestUrl extends HttpAddress {
    public RequestUrl(okhttp3.HttpUrl real) {
        super(real);
    }

    public String encodedPath() {
        return real.encodedPath();
    }

    public String encodedQuery() {
        return real.encodedQuery();
    }
}

// Stand-in: okhttp3.HttpUrl under the readable name http.HttpAddress; hands on to OkHttp.
package http;

public class HttpAddress {
    public final okhttp3.HttpUrl real;

    public HttpAddress(okhttp3.HttpUrl real) {
        this.real = real;
    }

    /** HttpUrl.toString(). */
    public String toUrlString() {
        return real.toString();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}

// Stand-in: okhttp3.Response under its shrunk name e2.y_2 (base of the Response names). Response's fields are
// private, so this wrapper copies code/body/request into public fields; hands on to OkHttp.
package e2;

import java.io.Closeable;

public class y_2 implements Closeable {
    public final okhttp3.Response real;
    /** code. */
    public final int d;
    public final int code;
    public final int statusCode;
    /** body. */
    public final http.ResponsePayload g;
    public final http.ResponsePayload body;
    public final request.HttpRequest request;
    public final http.HttpResponse priorResponse;

    public y_2(okhttp3.Response real) {
        this.real = real;
        this.d = real.code();
        this.code = d;
        this.statusCode = d;
        this.g = z_2.wrap(real.body());
        this.body = g;
        this.request = Y.e.wrap(real.request());
        this.priorResponse = wrap(real.priorResponse());
    }

    /** The most specific Response name, so every name can hold it. */
    public static http.HttpResponse wrap(okhttp3.Response real) {
        return real == null ? null : new http.HttpResponse(real);
    }

    /** isSuccessful(). */
    public boolean x() {
        return real.isSuccessful();
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    /** Response.header$default(response, name): the last value, or null. */
    public static String w(y_2 response, String name) {
        return response.real.header(name);
    }

    public static String header(y_2 response, String name) {
        return response.real.header(name);
    }

    @Override
    public void close() {
        real.close();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}

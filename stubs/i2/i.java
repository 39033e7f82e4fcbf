// Stand-in: okhttp3.internal.connection.RealCall (an okhttp3.Call) under its shrunk name i2.i; hands on to OkHttp.
package i2;

import java.io.IOException;

public class i {
    public final okhttp3.Call real;

    public i(okhttp3.Call real) {
        this.real = real;
    }

    /** execute(). */
    public http.HttpResponse d() throws IOException {
        return e2.y_2.wrap(real.execute());
    }

    public http.HttpResponse execute() throws IOException {
        return d();
    }

}

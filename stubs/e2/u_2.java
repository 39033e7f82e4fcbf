// Stand-in: okhttp3.OkHttpClient under its shrunk name e2.u_2 (base of the client names); hands on to OkHttp.
package e2;

public class u_2 {
    public final okhttp3.OkHttpClient real;

    public u_2() {
        this(new t_2());
    }

    public u_2(t_2 builder) {
        this.real = builder.toReal();
    }

    /** Another name for the same client (the OkHttpClient is shared). */
    public u_2(u_2 client) {
        this.real = client.real;
    }

    /** newCall(request). */
    public i2.i a(Y.e request) {
        return new i2.i(real.newCall(request.real));
    }

    public i2.i newCall(Y.e request) {
        return a(request);
    }
}

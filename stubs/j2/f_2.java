// Stand-in: okhttp3.internal.http.RealInterceptorChain (an Interceptor.Chain) under its shrunk name j2.f_2; hands on to OkHttp.
package j2;

import java.io.IOException;

public class f_2 {
    public final okhttp3.Interceptor.Chain real;
    /** request. */
    public final request.HttpRequest e;

    public f_2(okhttp3.Interceptor.Chain real) {
        this.real = real;
        this.e = Y.e.wrap(real.request());
    }

    /** The most specific Chain name, so every name can hold it. */
    public static interceptors.InterceptorChain wrap(okhttp3.Interceptor.Chain real) {
        return new interceptors.InterceptorChain(real);
    }

    /** proceed(request); an IOException passes through unchecked, as from Kotlin. */
    public http.HttpResponse b(Y.e request) {
        try {
            return e2.y_2.wrap(real.proceed(request.real));
        } catch (IOException e) {
            throw f_2.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}

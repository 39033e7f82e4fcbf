// Stand-in: okhttp3.OkHttpClient.Builder under its shrunk name e2.t_2 (base of the builder names). Its settings are
// public fields, as the callers write them; toReal() hands them on to OkHttp's builder.
package e2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Unlike OkHttp's builder, only the connect and read timeout methods and sslSocketFactory act at
 * once; the public fields reach OkHttp's builder only when toReal() runs.
 */
public class t_2 {
    public final okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder();
    /** interceptors (e2.p_2 or okhttp3.Interceptor). */
    public final List c = new ArrayList();
    public final List interceptors = c;
    /** followRedirects. */
    public boolean h = true;
    /** followSslRedirects. */
    public boolean i = true;
    /** callTimeout in ms. */
    public int u;
    public int callTimeout;
    /** writeTimeout in ms (0 keeps OkHttp's default). */
    public int writeTimeout = -1;
    public http.AuthHandler authenticator;
    public HostnameVerifier hostnameVerifier;

    /** connectTimeout. */
    public void a(long timeout, TimeUnit unit) {
        real.connectTimeout(timeout, unit);
    }

    /** readTimeout. */
    public void b(long timeout, TimeUnit unit) {
        real.readTimeout(timeout, unit);
    }

    public t_2 connectTimeout(long timeout, TimeUnit unit) {
        a(timeout, unit);
        return this;
    }

    public t_2 readTimeout(long timeout, TimeUnit unit) {
        b(timeout, unit);
        return this;
    }

    public t_2 sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
        real.sslSocketFactory(factory, trustManager);
        return this;
    }

    /** The client OkHttp builds from these settings. */
    public okhttp3.OkHttpClient toReal() {
        real.followRedirects(h);
        real.followSslRedirects(i);
        int call = callTimeout != 0 ? callTimeout : u;
        real.callTimeout(call, TimeUnit.MILLISECONDS);
        // A negative value, such as the initial -1, keeps OkHttp's default; 0 is passed on, which
        // OkHttp takes as no timeout.
        if (writeTimeout >= 0) {
            real.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        if (hostnameVerifier != null) {
            real.hostnameVerifier(hostnameVerifier);
        }
        final http.AuthHandler handler = authenticator;
        if (handler != null) {
            real.authenticator((route, response) -> {
                try {
                    Y.e retry = handler.authenticate(new http.ConnectionRoute(route), y_2.wrap(response));
                    return retry == null ? null : retry.real;
                } catch (IOException | RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
        }
        // Clearing first stops a repeated toReal() from adding each interceptor twice.
        real.interceptors().clear();
        for (Object item : c) {
            if (item instanceof okhttp3.Interceptor) {
                real.addInterceptor((okhttp3.Interceptor) item);
            } else {
                final p_2 interceptor = (p_2) item;
                real.addInterceptor(chain -> interceptor.a(j2.f_2.wrap(chain)).real);
            }
        }
        return real.build();
    }
}

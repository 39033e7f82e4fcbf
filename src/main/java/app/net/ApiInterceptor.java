package app.net;

import java.io.IOException;

import kotlin.jvm.functions.Function0;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's own requests to the configured server: a request whose host is one of the
 * code's placeholder hosts (under the reserved ".example" domain, e.g. updates.example) goes to the
 * scheme, host and port of the base URL the supplier gives (PlayerPrefs.apiBase). Other requests,
 * or a supplier that gives no usable URL, pass through unchanged.
 */
public class ApiInterceptor implements Interceptor {
    public final Object baseSupplier;

    public ApiInterceptor(Object baseSupplier) {
        this.baseSupplier = baseSupplier;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = baseUrl();
        HttpUrl url = request.url();
        if (base == null || !url.host().endsWith(".example")) {
            return chain.proceed(request);
        }
        HttpUrl target = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(target).build());
    }

    public HttpUrl baseUrl() {
        Object value = baseSupplier instanceof Function0 ? ((Function0) baseSupplier).invoke() : null;
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            return null;
        }
        return HttpUrl.parse(((String) value).trim());
    }
}

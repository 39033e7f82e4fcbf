// Stand-in: okhttp3.Interceptor.Chain under the readable name interceptors.InterceptorChain; hands on to OkHttp.
package interceptors;

public class InterceptorChain extends j2.f_2 {
    public final request.HttpRequest request;

    public InterceptorChain(okhttp3.Interceptor.Chain real) {
        super(real);
        this.request = e;
    }

    public http.HttpResponse proceed(Y.e request) {
        return b(request);
    }
}

// Stand-in: okhttp3.Interceptor under the readable name net.Interceptor; is-an e2.p_2 so either name can be added to a client.
package net;

public interface Interceptor extends e2.p_2 {
    e2.y_2 intercept(interceptors.InterceptorChain chain);

    @Override
    default e2.y_2 a(j2.f_2 chain) {
        return intercept((interceptors.InterceptorChain) chain);
    }
}

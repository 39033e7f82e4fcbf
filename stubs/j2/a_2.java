// Stand-in: the app interceptor built with a base-URL supplier under its shrunk name j2.a_2; the same class as app.net.ApiInterceptor.
package j2;

public class a_2 extends app.net.ApiInterceptor {
    public a_2(Object baseSupplier) {
        super(baseSupplier);
    }
}

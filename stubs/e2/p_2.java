// Stand-in: okhttp3.Interceptor under its shrunk name e2.p_2 (intercept = a; R8 narrowed the chain to j2.f_2).
package e2;

public interface p_2 {
    y_2 a(j2.f_2 chain);
}

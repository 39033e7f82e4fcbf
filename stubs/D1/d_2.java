// Stand-in: kotlin.Result (boxed) under its shrunk name D1.d_2 (value = a; static a = exceptionOrNull).
package D1;

import java.io.Serializable;

public final class d_2 implements Serializable {
    public final Object a;

    public d_2(Object value) {
        this.a = value;
    }

    /** Result.exceptionOrNull-impl: the Throwable of a failure, else null. */
    public static Throwable a(Object value) {
        return value instanceof c_2 ? ((c_2) value).a : null;
    }

    @Override
    public String toString() {
        return a instanceof c_2 ? a.toString() : "Success(" + a + ")";
    }
}

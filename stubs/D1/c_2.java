// Stand-in: kotlin.Result.Failure under its shrunk name D1.c_2 (exception = a).
package D1;

import java.io.Serializable;

public final class c_2 implements Serializable {
    public final Throwable a;

    public c_2(Throwable exception) {
        this.a = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + a + ")";
    }
}

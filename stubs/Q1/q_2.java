// Stand-in: kotlin.jvm.functions.Function3 under its shrunk name Q1.q_2 (c = invoke); extends the real one.
package Q1;

import kotlin.jvm.functions.Function3;

public interface q_2 extends Function3 {
    Object c(Object p1, Object p2, Object p3);

    @Override
    default Object invoke(Object p1, Object p2, Object p3) {
        return c(p1, p2, p3);
    }
}

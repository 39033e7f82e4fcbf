// Stand-in: kotlin.jvm.functions.Function2 under its shrunk name Q1.p_2 (d = invoke); extends the real one.
package Q1;

import kotlin.jvm.functions.Function2;

public interface p_2 extends Function2 {
    Object d(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) {
        return d(p1, p2);
    }
}

// Stand-in: kotlin.jvm.functions.Function1 under its shrunk name Q1.l_2 (a = invoke); extends the real one.
package Q1;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1 {
    Object a(Object p1);

    @Override
    default Object invoke(Object p1) {
        return a(p1);
    }
}

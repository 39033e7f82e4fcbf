// Stand-in: kotlin.jvm.functions.Function0 under its shrunk name Q1.a_2 (b = invoke); extends the real one.
package Q1;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}

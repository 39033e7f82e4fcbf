// Stand-in: kotlin.jvm.functions.Function1 under the readable alias app.functions.Callback; a Q1.l_2.
package app.functions;

public interface Callback extends Q1.l_2 {
    @Override
    Object invoke(Object p1);

    @Override
    default Object a(Object p1) {
        return invoke(p1);
    }
}

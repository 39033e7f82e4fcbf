// Stand-in: kotlin.jvm.functions.Function2 under the readable alias app.func.BinaryOperation; a Q1.p_2.
package app.func;

public interface BinaryOperation extends Q1.p_2 {
    @Override
    Object invoke(Object p1, Object p2);

    @Override
    default Object d(Object p1, Object p2) {
        return invoke(p1, p2);
    }
}

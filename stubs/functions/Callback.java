// Stand-in: kotlin.jvm.functions.Function1 under the readable alias functions.Callback (apply = invoke); a Q1.l_2.
package functions;

public interface Callback extends Q1.l_2 {
    default Object apply(Object p1) {
        return invoke(p1);
    }

    @Override
    default Object a(Object p1) {
        return apply(p1);
    }
}

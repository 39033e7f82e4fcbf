// Stand-in: kotlin.jvm.functions.Function1 under the readable alias callbacks.Callback (readFully = invoke); a Q1.l_2.
package callbacks;

public interface Callback extends Q1.l_2 {
    Object readFully(Object p1);

    @Override
    default Object a(Object p1) {
        return readFully(p1);
    }
}

// Stand-in: androidx.media3.common.util.ListenerSet.Event under its shrunk name T.l_2 (a = invoke); is-a the real one.
package T;

import androidx.media3.common.util.ListenerSet;

public interface l_2 extends ListenerSet.Event<Object> {
    void a(Object listener);

    @Override
    default void invoke(Object listener) {
        a(listener);
    }
}

// Stand-in: kotlin.SynchronizedLazyImpl (lazy {}) under its shrunk name D1.e; hands on to kotlin.LazyKt.lazy.
package D1;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class e implements Lazy {
    private final Lazy lazy;

    public e(Q1.a_2 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }

    @Override
    public String toString() {
        return lazy.toString();
    }
}

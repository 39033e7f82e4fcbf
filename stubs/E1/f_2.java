// Stand-in: kotlin.collections.ArrayAsCollection (internal) under its shrunk name E1.f_2.
package E1;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class f_2 extends AbstractCollection {
    private final Object[] values;
    private final boolean isVarargs;

    public f_2(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public Object[] toArray() {
        Object[] copy = Arrays.copyOf(values, values.length, Object[].class);
        return copy;
    }
}

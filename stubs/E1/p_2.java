// Stand-in: R8 lambda group E1.p_2 (class id in the constructor); id 0 is Iterable.asSequence(): Sequence { iterable.iterator() }.
package E1;

import java.util.Iterator;

public final class p_2 implements Y1.h_2 {
    private final int id;
    private final Object source;

    public p_2(int id, Object source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return ((Iterable) source).iterator();
    }
}

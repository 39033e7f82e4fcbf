// Stand-in: kotlin.sequences.TransformingSequence under its shrunk name O1.h_2 (sequence = b, transformer = c).
package O1;

import java.util.Iterator;

/**
 * Applies the transformer lazily, once for each next() call.
 */
public final class h_2 implements Y1.h_2 {
    public final Y1.h_2 b;
    public final Q1.l_2 c;

    public h_2(Y1.h_2 sequence, Q1.l_2 transformer) {
        this.b = sequence;
        this.c = transformer;
    }

    @Override
    public Iterator iterator() {
        Iterator source = b.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                return c.a(source.next());
            }
        };
    }
}

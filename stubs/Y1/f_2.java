// Stand-in: kotlin.sequences.FilteringSequence under its shrunk name Y1.f_2 (sequence = a, sendWhen = b, predicate = c).
package Y1;

import java.util.Iterator;

public final class f_2 implements h_2 {
    public final h_2 a;
    public final boolean b;
    public final Q1.l_2 c;

    public f_2(h_2 sequence, boolean sendWhen, Q1.l_2 predicate) {
        this.a = sequence;
        this.b = sendWhen;
        this.c = predicate;
    }

    @Override
    public Iterator iterator() {
        return new O1.f_2(this);
    }
}

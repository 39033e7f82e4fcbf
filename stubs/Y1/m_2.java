// Stand-in: kotlin.sequences.SequencesKt asIterable wrapper (Iterable { sequence.iterator() }) under its shrunk name Y1.m_2.
package Y1;

import java.util.Iterator;

public final class m_2 implements Iterable {
    private final h_2 sequence;

    public m_2(h_2 sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}

// Stand-in: kotlin.sequences.GeneratorSequence (what Regex.findAll returns) under the readable alias sequence.GeneratorSequence; hands on to the kotlin Sequence it wraps.
package sequence;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public class GeneratorSequence implements Sequence {
    private final Sequence sequence;

    public GeneratorSequence(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}

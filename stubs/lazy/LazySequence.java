// Stand-in: kotlin.sequences.GeneratorSequence under the readable alias lazy.LazySequence; the same type as sequence.GeneratorSequence.
package lazy;

import kotlin.sequences.Sequence;

public final class LazySequence extends sequence.GeneratorSequence {
    public LazySequence(Sequence sequence) {
        super(sequence);
    }
}

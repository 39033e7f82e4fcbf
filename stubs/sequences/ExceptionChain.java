// Stand-in: kotlin.sequences.SequencesKt under the readable alias sequences.ExceptionChain (also the base of sequences.Sequences); hands on to kotlin-stdlib.
package sequences;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class ExceptionChain {
    protected ExceptionChain() {
    }

    /** generateSequence(seed, nextFunction) */
    public static Sequence generate(Object seed, Function1 nextFunction) {
        return SequencesKt.generateSequence(seed, nextFunction);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequencesKt.map(sequence, transform);
    }

    /** generateSequence(seed, nextFunction) */
    public static Sequence mapCauses(Object seed, Function1 nextFunction) {
        return SequencesKt.generateSequence(seed, nextFunction);
    }

    /** map */
    public static Sequence mapMessages(Sequence sequence, Function1 transform) {
        return SequencesKt.map(sequence, transform);
    }

    /** joinToString(separator) */
    public static String joinMessages(Sequence sequence, CharSequence separator) {
        return SequencesKt.joinToString(sequence, separator, "", "", -1, "...", null);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}

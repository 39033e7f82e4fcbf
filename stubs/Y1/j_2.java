// Stand-in: kotlin.sequences.SequencesKt under its shrunk name Y1.j_2; hands on to kotlin-stdlib.
package Y1;

import java.util.Iterator;
import java.util.List;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class j_2 {
    private j_2() {
    }

    private static h_2 wrap(Sequence sequence) {
        return sequence::iterator;
    }

    /** asSequence(iterator), iterable once */
    public static h_2 S(Iterator iterator) {
        return wrap(SequencesKt.asSequence(iterator));
    }

    /** generateSequence(seed, nextFunction) */
    public static h_2 T(Object seed, Q1.l_2 nextFunction) {
        return wrap(SequencesKt.generateSequence(seed, nextFunction));
    }

    /** joinToString(separator) */
    public static String U(h_2 sequence, String separator) {
        return SequencesKt.joinToString(sequence, separator, "", "", -1, "...", null);
    }

    /** map(transform) */
    public static O1.h_2 V(h_2 sequence, Q1.l_2 transform) {
        return new O1.h_2(sequence, transform);
    }

    /** mapNotNull(transform) */
    public static h_2 W(h_2 sequence, Q1.l_2 transform) {
        return new f_2(new O1.h_2(sequence, transform), false, value -> Boolean.valueOf(value == null));
    }

    /** take(n) */
    public static h_2 X(h_2 sequence, int n) {
        return wrap(SequencesKt.take(sequence, n));
    }

    /** toList */
    public static List Y(h_2 sequence) {
        return SequencesKt.toList(sequence);
    }
}

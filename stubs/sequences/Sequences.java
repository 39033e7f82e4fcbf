// Stand-in: kotlin.sequences.SequencesKt under the readable alias sequences.Sequences; the same statics as sequences.ExceptionChain.
package sequences;

public final class Sequences extends ExceptionChain {
    private Sequences() {
    }
}

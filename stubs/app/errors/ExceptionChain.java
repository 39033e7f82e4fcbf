// Stand-in: kotlin.sequences.SequencesKt under the readable alias app.errors.ExceptionChain; the same statics as sequences.ExceptionChain.
package app.errors;

public final class ExceptionChain extends sequences.ExceptionChain {
    private ExceptionChain() {
    }
}

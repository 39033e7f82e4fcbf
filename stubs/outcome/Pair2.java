// Stand-in: kotlin.Pair under the readable alias outcome.Pair2; the same type as base.Pair.
package outcome;

public final class Pair2<A, B> extends base.Pair<A, B> {
    public Pair2(A first, B second) {
        super(first, second);
    }
}

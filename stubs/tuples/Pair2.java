// Stand-in: kotlin.Pair under the readable alias tuples.Pair2; the same type as base.Pair.
package tuples;

public final class Pair2<A, B> extends base.Pair<A, B> {
    public Pair2(A first, B second) {
        super(first, second);
    }
}

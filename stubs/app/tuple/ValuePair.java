// Stand-in: kotlin.Pair under the readable alias app.tuple.ValuePair; the same type as base.Pair.
package app.tuple;

public final class ValuePair<A, B> extends base.Pair<A, B> {
    public ValuePair(A first, B second) {
        super(first, second);
    }
}

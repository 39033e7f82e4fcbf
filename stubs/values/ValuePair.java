// Stand-in: kotlin.Pair under the readable alias values.ValuePair; the same type as base.Pair.
package values;

public final class ValuePair<A, B> extends base.Pair<A, B> {
    public ValuePair(A first, B second) {
        super(first, second);
    }
}

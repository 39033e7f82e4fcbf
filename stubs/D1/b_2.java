// Stand-in: kotlin.Pair under its shrunk name D1.b_2 (first = a, second = b); the same Pair as base.Pair, whose equals, hashCode and toString it uses.
package D1;

public final class b_2 extends base.Pair<Object, Object> {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        super(first, second);
        this.a = first;
        this.b = second;
    }
}

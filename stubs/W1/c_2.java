// Stand-in: kotlin.ranges.IntRange under its shrunk name W1.c_2 (first = a, last = b, step = c; d = EMPTY).
package W1;

public final class c_2 extends a_2 {
    public static final c_2 d = new c_2(1, 0, 1);

    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public String toString() {
        return a + ".." + b;
    }
}

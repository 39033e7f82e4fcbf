// Stand-in: kotlin.ranges.IntProgression under its shrunk name W1.a_2 (first = a, last = b, step = c).
package W1;

import java.util.Iterator;

public class a_2 implements Iterable {
    public final int a;
    public final int b;
    public final int c;

    public a_2(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.a = start;
        this.b = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.c = step;
    }

    public boolean isEmpty() {
        return c > 0 ? a > b : a < b;
    }

    @Override
    public Iterator iterator() {
        return new b_2(a, b, c);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a_2)) {
            return false;
        }
        a_2 progression = (a_2) other;
        return (isEmpty() && progression.isEmpty()) || (a == progression.a && b == progression.b && c == progression.c);
    }

    @Override
    public int hashCode() {
        // W1.c_2 inherits this hashCode and equals, unlike Kotlin's IntRange, which hashes 31 *
        // first + last and equals only another IntRange.
        return isEmpty() ? -1 : 31 * (31 * a + b) + c;
    }

    @Override
    public String toString() {
        return c > 0 ? a + ".." + b + " step " + c : a + " downTo " + b + " step " + (-c);
    }
}

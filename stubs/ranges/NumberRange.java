// Stand-in: kotlin.ranges.IntRange under the readable alias ranges.NumberRange; an IntProgression (W1.a_2) like W1.c_2.
package ranges;

public final class NumberRange extends W1.a_2 {
    public NumberRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public String toString() {
        return a + ".." + b;
    }
}

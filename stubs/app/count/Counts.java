// Stand-in: an R8 string-concat outline (no library behind it) under the readable alias app.count.Counts.
package app.count;

public final class Counts {
    private Counts() {
    }

    /** prefixA + a + prefixB + b */
    public static String rangeMessage(int a, int b, String prefixA, String prefixB) {
        return prefixA + a + prefixB + b;
    }
}

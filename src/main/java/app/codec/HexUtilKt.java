/*
 * Converts single hex characters to their values and binary-searches a byte string's int table for
 * a position.
 */
package app.codec;


import kotlin.jvm.internal.Intrinsics;
public abstract class HexUtilKt {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The offsets map letters to 10-15: 'a' is 97 and 'W' is 87, while 'A' is 65 and '7' is 55.
     * ':' is the character just past '9'. Any other char throws.
     */
    public static final int hexDigitValue(char c) {
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return c - 'W';
        }
        if ('A' <= c && c < 'G') {
            return c - '7';
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    public static final int findSegmentIndex(r2.t_2 byteString, int pos) {
        Intrinsics.checkNotNullParameter(byteString, "<this>");
        // Binary search for pos + 1 in the first e.length entries of f
        int key = pos + 1;
        int[] directory = byteString.f;
        int low = 0;
        int high = byteString.e.length - 1;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int value = directory[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // Not found: the insertion point
        return low;
    }
}

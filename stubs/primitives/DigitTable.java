// Stand-in: Guava's Longs.AsciiDigits table under the readable alias primitives.DigitTable: the digit value of each ASCII char ('0'-'9', 'a'-'z', 'A'-'Z' give 0-35), else -1.
package primitives;

import java.util.Arrays;

public final class DigitTable {
    public static final byte[] DIGITS;

    static {
        byte[] digits = new byte[128];
        Arrays.fill(digits, (byte) -1);
        for (int i = 0; i < 10; i++) {
            digits['0' + i] = (byte) i;
        }
        for (int i = 0; i < 26; i++) {
            digits['A' + i] = (byte) (10 + i);
            digits['a' + i] = (byte) (10 + i);
        }
        DIGITS = digits;
    }

    private DigitTable() {
    }
}

// Stand-in: okhttp3.internal.Util statics under the readable name internal.DateConstants.
package internal;

import java.util.concurrent.TimeUnit;

public final class DateConstants {
    private DateConstants() {
    }

    /** EMPTY_BYTE_ARRAY. */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** checkDuration("timeout", duration, unit). */
    public static int durationMillis(long duration, TimeUnit unit) {
        return f2.b_2.b(duration, unit);
    }

    /** parseHexDigit: the value of a hex digit, or -1. */
    public static int hexDigit(char c) {
        if ('0' <= c && c <= '9') {
            return c - '0';
        }
        if ('a' <= c && c <= 'f') {
            return c - 'a' + 10;
        }
        if ('A' <= c && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}

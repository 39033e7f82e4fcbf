// Stand-in: kotlin.ranges.RangesKt under the readable alias app.ranges.RangeUtils; hands on to kotlin-stdlib.
package app.ranges;

import kotlin.ranges.RangesKt;

public final class RangeUtils {
    private RangeUtils() {
    }

    /** coerceIn(value, min, max) */
    public static int coerceInt(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}

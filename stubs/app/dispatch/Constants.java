// Stand-in: androidx.media3.common.util.Util under the renamed name app.dispatch.Constants; hands on to the real one.
package app.dispatch;

import androidx.media3.common.util.Util;
import java.io.Closeable;

public final class Constants {
    public static void closeQuietly(Closeable closeable) {
        Util.closeQuietly(closeable);
    }

    public static int constrainValue(int value, int min, int max) {
        return Util.constrainValue(value, min, max);
    }

    /** binarySearchFloor(array, value, inclusive, stayInBounds = true) */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        return Util.binarySearchFloor(array, value, inclusive, true);
    }
}

// Stand-in: okhttp3.internal.Util statics under the readable name httpsupport.DateConstants.
package httpsupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DateConstants {
    private DateConstants() {
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        f2.b_2.c(arrayLength, offset, count);
    }

    /** immutableListOf(elements). */
    public static List immutableListOf(Object... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }
}

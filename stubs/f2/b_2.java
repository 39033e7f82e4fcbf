// Stand-in: okhttp3.internal.Util (internal statics) under its shrunk name f2.b_2.
package f2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class b_2 {
    private b_2() {
    }

    /** UTC. */
    public static final TimeZone f = TimeZone.getTimeZone("GMT");

    /** checkDuration("timeout", duration, unit): the duration in ms as an int. */
    public static int b(long duration, TimeUnit unit) {
        // Every message here names "timeout", while OkHttp's checkDuration builds its messages
        // from the name argument it is given.
        if (duration < 0L) {
            throw new IllegalStateException("timeout < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        if (millis == 0L && duration > 0L) {
            throw new IllegalArgumentException("timeout too small.");
        }
        return (int) millis;
    }

    /** checkOffsetAndCount(arrayLength, offset, count). */
    public static void c(long arrayLength, long offset, long count) {
        if ((offset | count) < 0L || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /** format(format, args) in Locale.US. */
    public static String i(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /** toImmutableList(). */
    public static List x(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}

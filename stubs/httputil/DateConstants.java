// Stand-in: okhttp3.internal.Util statics under the readable name httputil.DateConstants.
package httputil;

import java.util.concurrent.TimeUnit;

public final class DateConstants {
    private DateConstants() {
    }

    /** checkDuration("timeout", duration, unit). */
    public static int toMillis(long duration, TimeUnit unit) {
        return f2.b_2.b(duration, unit);
    }
}

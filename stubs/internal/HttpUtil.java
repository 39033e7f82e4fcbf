// Stand-in: okhttp3.internal.Util statics under the readable name internal.HttpUtil.
package internal;

import java.util.List;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        f2.b_2.c(arrayLength, offset, count);
    }

    public static List toImmutableList(List list) {
        return f2.b_2.x(list);
    }
}

// Stand-in: androidx.media3.common.util.Util under the renamed name app.dispatch.MediaUtil (DEVICE_DEBUG_INFO as deviceInfo); hands on to the real one.
package app.dispatch;

public final class MediaUtil {
    public static final String deviceInfo = androidx.media3.common.util.Util.DEVICE_DEBUG_INFO;

    private MediaUtil() {
    }
}

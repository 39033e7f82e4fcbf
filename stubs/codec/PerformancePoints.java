// Stand-in: R8 API outlines for android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint under the renamed name codec.PerformancePoints (create = the 1280x720 at 60 fps point media3 checks).
package codec;

import android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint;

public final class PerformancePoints {
    /** The outlined class-init step before create(); the framework class needs none. */
    public static void prepare() {
    }

    /** new PerformancePoint(1280, 720, 60) */
    public static PerformancePoint create() {
        return new PerformancePoint(1280, 720, 60);
    }
}

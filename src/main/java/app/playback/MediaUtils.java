/*
 * Stateless helpers for the playback screen: a media extension set, rounding of skip lengths,
 * aspect-fit sizing, time text, and conversion between positions and per-mille fractions.
 */
package app.playback;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class MediaUtils {
    /**
     * Holds lower-case audio and video extensions in the listed order, so lookups must be
     * lower-cased first.
     */
    public static final Set<String> videoExtensions = new LinkedHashSet<>(Arrays.asList("mp4", "m4v", "mov", "mkv", "webm", "avi", "ts", "m2ts", "mts", "flv", "3gp", "mpg", "mpeg", "m3u8", "wmv", "rmvb", "mp3", "flac", "aac", "m4a", "wav", "ogg"));

    /**
     * Rounds first, then appends the seconds suffix, so 12 gives "10 秒".
     */
    public static final String formatSeconds(int secondsRaw) {
        return String.valueOf(clampRound(secondsRaw)) + " 秒";
    }

    /** The skip lengths clampRound allows: 5 to 60 seconds in steps of 5. */
    public static final java.util.Set SKIP_CHOICES = new java.util.LinkedHashSet(java.util.Arrays.asList(5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60));

    /**
     * Rounds to the nearest multiple of 5 and clamps to 5–60. For example, 0 → 5, 12 → 10, 13 →
     * 15, 62 → 60 and 100 → 60.
     */
    public static final int clampRound(int secondsRaw) {
        return Math.min(Math.max(((Math.max(secondsRaw, 5) + 2) / 5) * 5, 5), 60);
    }

    /**
     * Aspect-fits the video into the box. A 1080×1920 box with 1920×1080 video gives a scale of
     * 0.5625 and a result of 1080×607. An empty box gives 0×0, unknown video size fills the box,
     * and neither side drops below 1.
     */
    public static final Dimensions fitSize(int maxWidth, int maxHeight, int videoWidth, int videoHeight) {
        if (maxWidth <= 0 || maxHeight <= 0) {
            return new Dimensions(0, 0);
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new Dimensions(maxWidth, maxHeight);
        }
        double scale = Math.min(maxWidth / (double) videoWidth, maxHeight / (double) videoHeight);
        int width = (int) (videoWidth * scale);
        if (width < 1) {
            width = 1;
        }
        int height = (int) (videoHeight * scale);
        if (height < 1) {
            height = 1;
        }
        return new Dimensions(width, height);
    }

    /**
     * Negative input gives "--:--". For example, 65000 gives "1:05" and 3723000 gives "1:02:03",
     * and an hours field appears only from one hour up.
     */
    public static final String formatDuration(long ms) {
        if (ms < 0) {
            return "--:--";
        }
        long totalSec = ms / 1000;
        long hours = totalSec / 3600;
        long minutes = (totalSec % 3600) / 60;
        long seconds = totalSec % 60;
        if (hours <= 0) {
            return String.format(Locale.ROOT, "%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
        }
        return String.format(Locale.ROOT, "%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
    }

    /**
     * A direction of 0 or less, or an unknown duration, just returns the current position floored
     * at 0. Otherwise the step is scaled by a length factor and a speed factor. The length factor
     * rises from 0.55 to 0.75 over 3 minutes, to 1.0 at an hour, and is capped at 1.15. The speed
     * factor is 1 + 0.2 × (|speed| − 0.5), held to 1–1.35. At 30 minutes, speed 1 and step 0.01,
     * the move is 0.01 × 0.8684 × 1800000 × 1.1 ≈ 17194 ms.
     */
    public static final long computeTargetPosition(long currentPositionMs, float stepSec, int direction, long durationMs, float speed) {
        if (direction <= 0 || durationMs <= 0) {
            return Math.max(currentPositionMs, 0L);
        }
        double safeDuration = Math.max(durationMs, 0L) / 60000.0d;
        double tFactor = safeDuration <= 3.0d ? (safeDuration / 3.0d) * 0.19999999999999996d + 0.55d : safeDuration <= 60.0d ? ((safeDuration - 3.0d) / 57.0d) * 0.25d + 0.75d : 1.0d + (((safeDuration - 60.0d) / 60.0d) * 0.1499999999999999d);
        double safeDuration2 = Math.min(Math.max(tFactor, 0.55d), 1.15d);
        double effectiveSpeed = Math.abs(speed) - 0.5d;
        if (effectiveSpeed < 0.0d) {
            effectiveSpeed = 0.0d;
        }
        long targetMs = ((long) (((((double) stepSec / direction) * safeDuration2) * durationMs) * Math.min(Math.max(1.0d + (0.2d * effectiveSpeed), 1.0d), 1.35d) * 1.0d)) + currentPositionMs;
        return Math.min(Math.max(targetMs, 0L), durationMs);
    }

    /**
     * Permille is clamped to 0–1000, so 250 of 60000 gives 15000, and any permille gives 0 when
     * the duration is 0 or less.
     */
    public static final long scaleByPermille(int permille, long durationMs) {
        if (durationMs <= 0) {
            return 0L;
        }
        return (long) (((double) Math.min(Math.max(permille, 0), 1000) / 1000) * durationMs);
    }

    /**
     * The position is clamped into [0, duration] first, so 15000 of 60000 gives 250, and overshoot
     * gives 1000.
     */
    public static final int permilleOf(long positionMs, long durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return (int) (((double) Math.min(Math.max(positionMs, 0L), durationMs) / durationMs) * 1000);
    }
}

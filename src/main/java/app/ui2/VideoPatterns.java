package app.ui2;

/** URL path patterns. */
public abstract class VideoPatterns {
    /** Matches a {@code /videos/<id>} path. */
    public static final Z1.g_2 VIDEO_PATH_PATTERN =
            new Z1.g_2("^/videos/[^/]+$");
}

package widgets;

/**
 * Throttle state for the update-download notification: the least time between two progress
 * posts, the percentage last posted (-1 for none or unknown) and when it was posted.
 */
public final class DownloadState {
    public long minIntervalMs;
    public int lastPercent;
    public long lastNotifiedAt;
}

package app.ui;

/**
 * Counts the time a video has really played (the position moved on with the clock) until it
 * reaches the threshold at which the play is reported once.
 */
public final class PlayThreshold {
    public final long thresholdMs;
    public long playedMs;
    public long lastTickMs = -1L;
    public long lastPositionMs;
    public boolean reached;

    public PlayThreshold(long thresholdMs) {
        this.thresholdMs = thresholdMs;
    }
}

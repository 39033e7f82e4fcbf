package app.lookup;

/**
 * Offset state of the subtitle a LookupSession applied: the working offset and whether the user
 * moved it away from the server's, the watched time counted from playback ticks, and what was last
 * reported (offsets are uploaded after at least 30 s more watching, only when changed).
 */
public final class OffsetTracker {
    /** The user changed the offset; a later server offset no longer replaces it. */
    public boolean adjusted;
    public long offsetMs;
    public long serverOffsetMs;
    public long watchedMs;
    /** Position at the last playing tick, null while paused. */
    public Long lastTickMs;
    /** Offset last reported to the server, null before the first report. */
    public Long reportedOffsetMs;
    /** watchedMs at the last report. */
    public long reportedWatchedMs;

    public OffsetTracker() {
    }

    public OffsetTracker(long offsetMs) {
        this.offsetMs = offsetMs;
    }
}

package app.media;

/**
 * Debounce of seek-bar drags: the target waiting to be sent and the uptime from which it may be
 * sent (Long.MAX_VALUE while none waits).
 */
public final class ScheduledHide {
    public static final long DEFAULT_DELAY_MS = 200L;

    public Long pending;
    public long dueTime = Long.MAX_VALUE;
    public final long delayMs;

    /** Bit 0 of defaults set: the default delay. */
    public ScheduledHide(int defaults) {
        this.delayMs = DEFAULT_DELAY_MS;
    }
}

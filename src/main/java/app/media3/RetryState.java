package app.media3;

import collections.Deque;

public final class RetryState {

    public boolean active;

    /** Time of the last speed sample. */
    public long startMs = -4611686018427387904L;
    /**
     * lastTimeMs (when the current buffering began; negative while not buffering) and
     * resendDeadlineMs (the received-bytes baseline of the speed sample; negative while there is
     * none) start at -1, below any real clock reading.
     */
    public long lastTimeMs = -1L;

    public boolean pending;

    public final Deque history = new Deque();

    public boolean stalled;

    public long resendDeadlineMs = -1L;

    /** The last measured download speed in bytes per second. */
    public long endMs;

    /** When the user last seeked. */
    public long lastSeekAt;
}

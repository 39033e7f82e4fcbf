package app.media3;

import collections.Deque;

public final class RetryState {

    public boolean active;

    public long startMs = -4611686018427387904L;
    /**
     * lastErrorMs and retryAtMs start at -1, below any real clock reading.
     */
    public long lastErrorMs = -1L;

    public boolean pending;

    public final Deque history = new Deque();

    public boolean stalled;

    public long retryAtMs = -1L;

    public long elapsedMs;

    public long totalMs;
}

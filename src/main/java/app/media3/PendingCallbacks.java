/*
 * Queues callbacks while an operation is active and holds two timer actions. SessionTask reads
 * generation and active to decide whether a delayed timeout or retry still applies.
 */
package app.media3;

import java.util.ArrayList;

import app.playback.ViewStateAction;

public final class PendingCallbacks {

    public final ViewStateAction retryTimer;
    public final ViewStateAction timeoutTimer;
    public final ArrayList pending;
    /**
     * SessionTask compares its token with this value; a task made under an older value does
     * nothing.
     */
    public int generation;
    public final HistoryLookupTask host;
    public final long timeoutMs;
    public boolean active;
    public final long shortDelayMs;

    public PendingCallbacks(
            HistoryLookupTask host,
            ViewStateAction timeoutTimer,
            ViewStateAction retryTimer) {

        this.host = host;
        this.timeoutTimer = timeoutTimer;
        this.retryTimer = retryTimer;
        this.timeoutMs = 300;
        this.shortDelayMs = 8000;
        this.pending = new ArrayList();
    }

    /**
     * Runs every pending callback, then clears the list.
     */
    public final void drainPending() {

        for (Object value : pending) {
            Q1.a_2 t = (Q1.a_2) value;
            t.b();
        }

        // Clearing after the loop, rather than removing items inside it, keeps the ArrayList
        // iterator valid.
        pending.clear();
    }

}

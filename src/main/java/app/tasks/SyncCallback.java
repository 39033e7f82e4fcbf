package app.tasks;

import app.media3.EventTracker;
import app.media3.NetworkMonitor;

/**
 * Small tasks queued only for their place in a queue, picked by kind. Kind 1: an empty task that
 * Logger2.readLogTail queues on the log thread and waits for, so every append queued before it has
 * been written. Kind 2: NetworkMonitor re-checks the connection on the main thread. Kind 3:
 * EventTracker's timeout sends the queued events.
 */
public final class SyncCallback implements Runnable {
    public final int kind;

    public SyncCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                NetworkMonitor.check(null);
                return;
            case 3:
                EventTracker.flush();
                return;
            default:
                // Kind 1 does nothing by design: finishing is the signal.
                return;
        }
    }
}

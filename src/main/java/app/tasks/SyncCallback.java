package app.tasks;

/**
 * Small tasks queued only for their place in a queue. Kind 1: an empty task that Logger2.readLogTail
 * queues on the log thread and waits for, so every append queued before it has been written.
 */
public final class SyncCallback implements Runnable {
    public final int kind;

    public SyncCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 1 does nothing by design: finishing is the signal.
    }
}

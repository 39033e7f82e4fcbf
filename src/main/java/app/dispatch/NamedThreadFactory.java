/*
 * Builds each thread for an executor pool, naming it from the pool index plus a running number and
 * marking it daemon, so thread dumps and logs show which pool did the work.
 */
package app.dispatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes daemon threads named after the pool that asked for them (chosen by index), numbered. */
public final class NamedThreadFactory implements ThreadFactory {
    public final int index;
    /**
     * One counter per factory, shared by all its threads; incrementAndGet keeps numbers distinct
     * even when threads are made concurrently.
     */
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int index) {
        this.index = index;
    }

    public String poolName() {
        switch (index) {
            case 1: return "log";
            case 2: return "media-progress";
            case 3: return "image-loader";
            case 5: return "block-cache";
            case 8: return "task-queue";
            case 9: return "smb-timeout";
            case 10: return "smb-close";
            case 11: return "network-monitor";
            case 12: return "offline-queue";
            case 13: return "event-tracker";
            case 14: return "home-page";
            case 15: return "update";
            // Indexes without a name of their own, such as 4, give "worker-4".
            default: return "worker-" + index;
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Index 3 gives "image-loader-1", then "image-loader-2".
        Thread thread = new Thread(runnable, poolName() + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process alive once other threads end.
        thread.setDaemon(true);
        return thread;
    }
}

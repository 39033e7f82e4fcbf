/*
 * Holds a single-thread executor, a lock and a closed flag. Tasks sent to this executor run one at
 * a time, in submission order, on one thread made by NamedThreadFactory.
 */
package app.playback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import app.dispatch.NamedThreadFactory;
import kotlin.jvm.internal.Intrinsics;

public final class TaskQueue {
    /**
     * volatile, so a write on one thread is seen by other threads without taking the lock.
     */
    public volatile boolean closed;
    public final ExecutorService executor;
    public final ReentrantLock lock;

    public TaskQueue() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(8));
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "newSingleThreadExecutor(...)");
        this.executor = newSingleThreadExecutor;
        this.lock = new ReentrantLock();
    }
}

// Stand-in: okio.AsyncTimeout (its queue of pending timeouts and the watchdog's wait) under the readable name
// app.stream.DataApi. Nodes are kept in deadline order after the head sentinel; the watchdog thread
// (TimeoutWatchdog) calls timedOut() on each node whose time has come.
package app.stream;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DataApi extends Timeouts {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    /** The watchdog stops after this long with nothing queued. */
    public static final long IDLE_TIMEOUT_MILLIS = 60000L;
    public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);
    /** The sentinel at the front of the queue; null while no watchdog runs. */
    public static DataApi head;

    public boolean inQueue;
    public DataApi next;
    public long timeoutAt;

    /** Starts timing: the node is queued when it has a timeout or a deadline. */
    public final void enter() {
        long timeoutNanos = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        if (timeoutNanos == 0L && !hasDeadline) {
            return;
        }
        scheduleTimeout(this, timeoutNanos, hasDeadline);
    }

    /** Stops timing; true when the timeout fired meanwhile. */
    public final boolean exit() {
        return cancelScheduledTimeout(this);
    }

    /** Called on the watchdog thread when the time is up. */
    public void timedOut() {
    }

    /** The exception to throw after a timeout, with cause when there is one. */
    public IOException timeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    private static void scheduleTimeout(DataApi node, long timeoutNanos, boolean hasDeadline) {
        lock.lock();
        try {
            if (node.inQueue) {
                throw new IllegalStateException("Unbalanced enter/exit");
            }
            node.inQueue = true;
            if (head == null) {
                head = new DataApi();
                TimeoutWatchdog watchdog = new TimeoutWatchdog("Okio Watchdog");
                watchdog.setDaemon(true);
                watchdog.start();
            }
            long now = System.nanoTime();
            if (timeoutNanos != 0L && hasDeadline) {
                node.timeoutAt = now + Math.min(timeoutNanos, node.deadlineNanoTime - now);
            } else if (timeoutNanos != 0L) {
                node.timeoutAt = now + timeoutNanos;
            } else {
                node.timeoutAt = node.deadlineNanoTime;
            }
            long remaining = node.timeoutAt - now;
            DataApi prev = head;
            while (true) {
                if (prev.next == null || remaining < prev.next.timeoutAt - now) {
                    node.next = prev.next;
                    prev.next = node;
                    if (prev == head) {
                        condition.signal();
                    }
                    break;
                }
                prev = prev.next;
            }
        } finally {
            lock.unlock();
        }
    }

    private static boolean cancelScheduledTimeout(DataApi node) {
        lock.lock();
        try {
            if (!node.inQueue) {
                return false;
            }
            node.inQueue = false;
            for (DataApi prev = head; prev != null; prev = prev.next) {
                if (prev.next == node) {
                    prev.next = node.next;
                    node.next = null;
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called by the watchdog with the lock held: the node that timed out, removed from the queue;
     * null when nothing is due yet; the head sentinel when the queue stayed empty for the idle time.
     */
    public static DataApi awaitTimeout() throws InterruptedException {
        DataApi node = head.next;
        if (node == null) {
            long startNanos = System.nanoTime();
            condition.await(IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            return head.next == null && System.nanoTime() - startNanos >= IDLE_TIMEOUT_NANOS ? head : null;
        }
        long waitNanos = node.timeoutAt - System.nanoTime();
        if (waitNanos > 0L) {
            condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        head.next = node.next;
        node.next = null;
        return node;
    }
}

/*
 * A background thread that repeatedly takes DataApi.lock and asks DataApi.awaitTimeout for the
 * next timed-out node. When the result is the current list head itself, it clears the head and
 * ends; otherwise it calls timedOut on the returned node. Interruptions are ignored.
 */
package app.stream;

import java.util.concurrent.locks.ReentrantLock;

public final class TimeoutWatchdog extends Thread {
    @Override
    public void run() {
        while (true) {
            try {
                final DataApi timedOut;

                ReentrantLock lock = DataApi.lock;
                lock.lock();
                try {
                    DataApi head = DataApi.awaitTimeout();
                    if (head == DataApi.head) {
                        DataApi.head = null;
                        return;
                    } else {
                        timedOut = head;
                    }
                } finally {
                    lock.unlock();
                }

                if (timedOut != null) {
                    // Called after unlocking, so the callback runs without DataApi.lock held.
                    timedOut.timedOut();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public TimeoutWatchdog(String str) {
        super(str);
    }
}

/*
 * Watchdog that runs after a delay and holds the stream's lock while it works. If the stream is
 * still open and has a file, it drops the current connection so a stalled read can move to a fresh
 * one.
 */
package app.remote2;

import app.log.Logger2;

public final class ReadTimeoutTask implements Runnable {
    public final SmbFileStream owner;
    public final long timeoutMillis;

    public ReadTimeoutTask(SmbFileStream owner, long timeoutMillis) {
        this.owner = owner;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
		SmbFileStream owner = this.owner;
		long timeoutMillis = this.timeoutMillis;

        owner.lock.lock();
        try {
            if (owner.closed || owner.file == null) {
                return;
            }

            // 读卡住太久，断开这条连接
            Logger2.warn("remote", "读超过 " + (timeoutMillis / 1000) + " 秒没有返回，换一条连接", null);
            owner.disconnectSocket();
        } finally {
            owner.lock.unlock();
        }
    }
}

/*
 * Counts network changes in a process-wide atomic counter and logs each one with its new count,
 * starting from 1.
 */
package app.remote2;

import java.util.concurrent.atomic.AtomicInteger;

import app.log.Logger2;

public abstract class NetworkChangeLog {
    public static final AtomicInteger changeCount = new AtomicInteger(0);

    public static void logNetworkChange(String reason) {
        int incrementAndGet = changeCount.incrementAndGet();
        Logger2.info("remote", "网络变化（" + reason + "）：之后的 SMB 读先换新连接 · 第 " + incrementAndGet + " 代");
    }
}

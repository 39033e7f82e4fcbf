package club.lorsaren.player;

import app.log.Logger2;
import app.messages.CheckChangeListener;

/**
 * The log callbacks of a remote file's {@link BlockCacheSource}: kind 0 a slow block read (offset,
 * bytes, ms), kind 1 a read retry (offset, attempt, reason), kind 2 the lane log line.
 */
public final class BlockLog implements CheckChangeListener, Q1.l_2 {
    public final int kind;

    public BlockLog(int kind) {
        this.kind = kind;
    }

    @Override
    public Object c(Object first, Object second, Object third) {
        if (kind == 0) {
            Logger2.warn("remote", "块读慢 · 偏移 " + BlockCacheSource.formatSize(((Number) first).longValue()) + " "
                    + BlockCacheSource.formatSize(((Number) second).longValue()) + "/" + third + "ms", null);
        } else {
            Logger2.warn("remote", "块读重试 · 偏移 " + BlockCacheSource.formatSize(((Number) first).longValue()) + " · 第 "
                    + second + " 次 · " + third, null);
        }
        return D1.h_2.a;
    }

    @Override
    public Object a(Object line) {
        Logger2.info("remote", String.valueOf(line));
        return D1.h_2.a;
    }
}

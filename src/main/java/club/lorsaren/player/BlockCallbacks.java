package club.lorsaren.player;

import kotlin.Unit;
import app.log.Logger2;
import app.messages.CheckChangeListener;

/**
 * The callbacks of {@link BlockCacheSource}. Its defaults: kind 1 is the lane log when none is given
 * (it drops the line), kind 2 the pause between read retries (sleeps the given milliseconds). A
 * remote file's: kind 3 a slow block read (offset, bytes, ms), kind 4 a read retry (offset, attempt,
 * reason), kind 5 the lane log line.
 */
public final class BlockCallbacks implements Q1.l_2, CheckChangeListener {
    public final int kind;

    public BlockCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a(Object value) {
        switch (kind) {
            case 1:
                return Unit.INSTANCE;
            case 5:
                Logger2.info("remote", String.valueOf(value));
                return Unit.INSTANCE;
            default:
                try {
                    Thread.sleep(((Number) value).longValue());
                } catch (InterruptedException e) {
                    // The caller treats a failed pause like a finished one.
                    throw new RuntimeException(e);
                }
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object c(Object first, Object second, Object third) {
        if (kind == 3) {
            Logger2.warn("remote", "块读慢 · 偏移 " + BlockCacheSource.formatSize(((Number) first).longValue()) + " "
                    + BlockCacheSource.formatSize(((Number) second).longValue()) + "/" + third + "ms", null);
        } else {
            Logger2.warn("remote", "块读重试 · 偏移 " + BlockCacheSource.formatSize(((Number) first).longValue()) + " · 第 "
                    + second + " 次 · " + third, null);
        }
        return Unit.INSTANCE;
    }
}

package club.lorsaren.player;

/**
 * The default callbacks of {@link BlockCacheSource}: kind 1 is the lane log when none is given (it
 * drops the line), kind 2 the pause between read retries (sleeps the given milliseconds).
 */
public final class BlockCallbacks implements Q1.l_2 {
    public final int kind;

    public BlockCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a(Object value) {
        switch (kind) {
            case 1:
                return D1.h_2.a;
            default:
                try {
                    Thread.sleep(((Number) value).longValue());
                } catch (InterruptedException e) {
                    // The caller treats a failed pause like a finished one.
                    throw new RuntimeException(e);
                }
                return D1.h_2.a;
        }
    }
}

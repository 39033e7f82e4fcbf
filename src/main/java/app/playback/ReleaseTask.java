/*
 * Deferred cleanup of an HttpByteSource, run as a Kotlin Function0. The player argument is
 * accepted but not stored. Kind 0 calls closeStreams under the source's lock and any other kind
 * calls close; both swallow every Throwable and return Unit.
 */
package app.playback;

import club.lorsaren.player.HttpByteSource;
import club.lorsaren.player.PlaybackController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** 清理字节源：kind 0 在它的锁内停下，其余直接关闭；出错一律忽略。 */
public final class ReleaseTask implements Function0<Unit> {
    public final int kind;
    public final HttpByteSource target;

    public ReleaseTask(PlaybackController player, HttpByteSource target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 0:
                try {
                    // Holding target.lock keeps closeStreams from running at the same time as
                    // other code synchronized on that lock.
                    synchronized (target.lock) {
                        target.closeStreams();
                    }
                } catch (Throwable __) {
                }
                return Unit.INSTANCE;
            default:
                try { target.close(); } catch (Throwable __) {
                }
                return Unit.INSTANCE;
        }
    }
}

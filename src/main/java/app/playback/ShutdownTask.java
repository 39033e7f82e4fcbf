package app.playback;

import app.remote2.RemoteFile2;

import club.lorsaren.player.PlaybackController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** 收尾远端读：kind 0 在锁内同步当前远端文件，kind 1 交给 [PlaybackController.closeReader] 关闭。 */
public final class ShutdownTask implements Function0<Unit> {
    public final int kind;
    public final Object lock;
    public final Ref.ObjectRef holder;

    /**
     * The argument order picks the kind: (lock, player, holder) gives kind 0 (interruptRead) and (lock,
     * holder, player) gives kind 1 (close). player is not stored.
     */
    public ShutdownTask(Object lock, PlaybackController player, Ref.ObjectRef holder) {
        kind = 0;
        this.lock = lock;
        this.holder = holder;
    }

    public ShutdownTask(Object lock, Ref.ObjectRef holder, PlaybackController player) {
        kind = 1;
        this.lock = lock;
        this.holder = holder;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 0:
                final Object lock = this.lock;
                final Ref.ObjectRef holder = this.holder;
                // interruptRead runs under the same lock that guards the holder. A null holder is skipped
                // and any Throwable is swallowed.
                synchronized (lock) {
                    try {
                        RemoteFile2 h = (RemoteFile2) holder.element;
                        if (h != null) {
                            h.interruptRead();
                        }
                    } catch (Throwable __) {
                    }
                }
                return Unit.INSTANCE;
            default:
                // Closing goes through closeReader with the same lock and holder, so it uses the
                // same guarded slot.
                PlaybackController.closeReader(this.lock, this.holder);
        }
        return Unit.INSTANCE;
    }
}

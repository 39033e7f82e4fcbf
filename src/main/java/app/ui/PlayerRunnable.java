package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.playback.TaskQueue;
import club.lorsaren.player.PlaybackController;

/**
 * A job for the native player's worker queue. Kind 6 runs after an open was interrupted by the
 * watchdog: it drops the half-open core so the next open starts clean.
 */
public final class PlayerRunnable implements Q1.l_2 {
    public final int kind;
    public final PlaybackController player;

    public PlayerRunnable(int kind, PlaybackController player) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final Object a(Object obj) {
        Intrinsics.checkNotNullParameter((TaskQueue) obj, "it");
        PlaybackController player = this.player;
        synchronized (player.handleLock) {
            player.nativeHandle = null;
        }
        player.openTask = null;
        player.openTarget = null;
        player.opened = false;
        return Unit.INSTANCE;
    }
}

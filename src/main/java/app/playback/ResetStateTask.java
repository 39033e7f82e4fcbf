package app.playback;

import club.lorsaren.player.PlaybackController;

/** 世代仍有效时：取消卡顿检查、清零开始时间、记下两个值，再发出事件和空的缓冲提示。 */
public final class ResetStateTask implements Runnable {
    public final PlaybackController player;
    public final int token;
    public final int bufferMinMs;
    public final int bufferMaxMs;

    public ResetStateTask(PlaybackController player, int token, int bufferMinMs, int bufferMaxMs) {
        this.player = player;
        this.token = token;
        this.bufferMinMs = bufferMinMs;
        this.bufferMaxMs = bufferMaxMs;
    }

    @Override
    public void run() {
        // Does nothing when the token belongs to an older generation.
        if (!player.isCurrentGeneration(token)) return;
        // The pending stall check is removed before openStartTime is cleared, so it cannot run
        // against the reset state.
        player.handler.removeCallbacks(player.stallRunnable);
        player.openStartTime = 0L;
        player.pendingOpens = bufferMinMs;
        player.seekCount = bufferMaxMs;
        player.eventSink.invoke(Prepared.INSTANCE);
        // The empty Buffering text is posted after the other event.
        player.eventSink.invoke(new Buffering(""));
    }
}

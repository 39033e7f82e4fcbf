/*
 * Runnable posted with a generation token. run returns at once when the token is stale; otherwise
 * it updates the player state first and then posts Prepared followed by an empty Buffering.
 */
package app.playback;

import club.lorsaren.player.PlaybackController;

/** 世代仍有效时：取消卡顿检查、清零开始时间、记下视频宽高，再发出事件和空的缓冲提示。 */
public final class ResetStateTask implements Runnable {
    public final PlaybackController player;
    public final int token;
    public final int width;
    public final int height;

    public ResetStateTask(PlaybackController player, int token, int width, int height) {
        this.player = player;
        this.token = token;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (!player.isCurrentGeneration(token)) return;
        // Pending stallRunnable callbacks are removed first, so none of them runs after Prepared
        // has been posted.
        player.handler.removeCallbacks(player.stallRunnable);
        player.openStartTime = 0L;
        player.videoWidth = width;
        player.videoHeight = height;
        player.eventSink.invoke(Prepared.INSTANCE);
        player.eventSink.invoke(new Buffering(""));
    }
}

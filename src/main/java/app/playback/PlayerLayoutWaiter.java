/*
 * Defers drawing a frame until the player view has a real size. Each layout change is checked, and
 * the first one with positive width and height unregisters the controller's stored layout listener
 * and clears that field. It then passes the saved seek position, latch, session id, token and
 * FrameSize to PlaybackController.drawFrame.
 */
package app.playback;

import android.view.View;

import app.render.FrameSize;

import club.lorsaren.player.PlaybackController;

import java.util.concurrent.CountDownLatch;

public final class PlayerLayoutWaiter implements View.OnLayoutChangeListener {
    public final PlaybackController player;
    public final int seekMs;
    public final CountDownLatch latch;
    public final Integer sessionId;
    public final Integer token;
    public final FrameSize onReady;

    public PlayerLayoutWaiter(PlaybackController playback, int seekMs, CountDownLatch latch, Integer sessionId, Integer token, FrameSize onReady) {
        this.player = playback;
        this.seekMs = seekMs;
        this.latch = latch;
        this.sessionId = sessionId;
        this.token = token;
        this.onReady = onReady;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PlaybackController playback = this.player;
        int seekMs = this.seekMs;
        CountDownLatch latch = this.latch;
        Integer sessionId = this.sessionId;
        Integer token = this.token;
        FrameSize onReady = this.onReady;
        // A zero width or height leaves everything registered, so a later layout pass can try
        // again.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.removeOnLayoutChangeListener(playback.layoutListener);
            playback.layoutListener = null;
            PlaybackController.drawFrame(playback, seekMs, latch, sessionId, token, onReady);
        }
    }
}

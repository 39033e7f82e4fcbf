/*
 * Keeps the native player's output surface in step with the SurfaceHolder lifecycle. Creation
 * bumps the controller's surface generation, attaches the surface and switches to the current
 * source when one is set, the player is not opened and that source is not already pending. A size
 * change that matches a pending frame posts a redraw. Destruction detaches the surface unless the
 * controller is marked rendered.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import android.view.SurfaceHolder;

import app.render.FrameSize;
import app.ui.DispatchTask;
import app.ui2.PlaySource;

import club.lorsaren.player.NativePlayer;
import club.lorsaren.player.PlaybackController;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final PlaybackController player;

    public PlayerSurfaceCallback(PlaybackController playbackController) {
        this.player = playbackController;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        FrameSize frame = this.player.pendingDraw;
        if (frame == null) {
            return;
        }
        // The pending frame is dispatched only when the surface reaches exactly its width and
        // height; for example, a 1920x1080 pending frame ignores a change to 1280x720.
        if (width == frame.width && height == frame.height) {
            PlaybackController playback = this.player;
            playback.handler.post(new DispatchTask(playback, 26, frame));
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        PlaybackController playback = this.player;
        playback.surfaceGeneration++;
        NativePlayer nativePlayer = playback.nativePlayer;
        if (nativePlayer != null) {
            nativePlayer.setSurface(holder.getSurface());
        }
        PlaybackController playback2 = this.player;
        PlaySource playSource = playback2.currentSource;
        if (playSource == null) {
            return;
        }
        // switchSource is skipped when the player is already opened or this source is already
        // pending, so re-creating the surface does not start the same source twice.
        if (!playback2.opened && playback2.pendingSource != playSource) {
            playback2.switchSource(playSource);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (this.player.rendered) {
            return;
        }
        NativePlayer nativePlayer = this.player.nativePlayer;
        if (nativePlayer != null) {
            nativePlayer.setSurface(null);
        }
    }
}

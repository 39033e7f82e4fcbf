// Stand-in: androidx.media3.exoplayer.ExoPlayerImpl under the renamed name app.player.PlayerImpl (context, sessionState, updatePlayState, setVideoSurface); the real members are private, so a small holder.
package app.player;

import android.content.Context;
import android.view.Surface;
import app.dispatch.SessionState;

public final class PlayerImpl {
    public final Context context;
    public final SessionState sessionState;
    public boolean playWhenReady;
    public int playWhenReadyChangeReason;
    public Surface videoSurface;

    public PlayerImpl(Context context, SessionState sessionState) {
        this.context = context;
        this.sessionState = sessionState;
    }

    /** Records whether playback should run and why that changed. */
    public void updatePlayState(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        this.playWhenReadyChangeReason = reason;
    }

    /** The surface frames go to; null detaches it. */
    public void setVideoSurface(Surface surface) {
        this.videoSurface = surface;
    }
}

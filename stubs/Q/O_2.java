// Stand-in: androidx.media3.common.Player.Listener under its shrunk name Q.O_2; is-a the real one and hands its events on to the shrunk methods.
package Q;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public interface O_2 extends Player.Listener {
    /** onPlayerError */
    default void D(K_2 error) {
    }

    /** onIsPlayingChanged */
    default void G(boolean isPlaying) {
    }

    /** onVideoSizeChanged */
    default void a(h0_2 videoSize) {
    }

    /** onPositionDiscontinuity (reason first) */
    default void p(int reason, P_2 oldPosition, P_2 newPosition) {
    }

    /** onPlaybackStateChanged */
    default void v(int state) {
    }

    @Override
    default void onPlayerError(PlaybackException error) {
        D(error instanceof K_2 ? (K_2) error : new K_2(error));
    }

    @Override
    default void onIsPlayingChanged(boolean isPlaying) {
        G(isPlaying);
    }

    @Override
    default void onVideoSizeChanged(VideoSize videoSize) {
        a(new h0_2(videoSize));
    }

    @Override
    default void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        p(reason, new P_2(oldPosition), new P_2(newPosition));
    }

    @Override
    default void onPlaybackStateChanged(int state) {
        v(state);
    }
}

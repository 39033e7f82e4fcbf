// Stand-in: androidx.media3.exoplayer.ExoPlayerImpl under its shrunk name X.E_2; a ForwardingPlayer that hands the shrunk calls on to the real Player.
package X;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;

public class E_2 extends ForwardingPlayer {
    public E_2(Player player) {
        super(player);
    }

    /** getPlayWhenReady() */
    public boolean C() {
        return getPlayWhenReady();
    }

    /** getPlaybackState() */
    public int D() {
        return getPlaybackState();
    }

    /** isCommandAvailable(command) */
    public boolean d(int command) {
        return isCommandAvailable(command);
    }

    /** verifyApplicationThread(): the wrapped player checks its thread on every call itself. */
    public void Z() {
    }

    /** updatePlayWhenReady(playWhenReady, reason), reason first. */
    public void W(int reason, boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    /** getCurrentMediaItemIndex() */
    public int u() {
        return getCurrentMediaItemIndex();
    }

    /** seekTo(mediaItemIndex, positionMs, isRepeatingCurrentItem) */
    public void i(int mediaItemIndex, long positionMs, boolean isRepeatingCurrentItem) {
        seekTo(mediaItemIndex, positionMs);
    }

    /** getCurrentPosition() */
    public long w() {
        return getCurrentPosition();
    }

    /** getContentPosition() */
    public long p() {
        return getContentPosition();
    }
}

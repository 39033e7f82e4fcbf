// Stand-in: androidx.media3.exoplayer.ExoPlayerImpl under its shrunk name X.E_2; the same type as app.remote.Player, adding the shrunk calls, handed on to the real Player.
package X;

import android.view.Surface;

import androidx.media3.common.Player;

public class E_2 extends app.remote.Player {
    /** videoSize: the last size handed in through the video listener */
    public Q.h0_2 k0;
    /** analyticsCollector */
    public Y.f_2 t;
    /** an ExoPlayerImpl field of unknown role, read only as the argument of A.b_2.F */
    public Object H;

    public E_2(Player player) {
        super(player);
    }

    /** setVideoOutputInternal(output): a Surface output goes to setVideoSurface. */
    public void T(Object output) {
        if (output == null || output instanceof Surface) {
            setVideoSurface((Surface) output);
        }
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

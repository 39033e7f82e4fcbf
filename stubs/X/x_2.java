// Stand-in: the ListenerSet event `listener -> listener.onVideoSizeChanged(videoSize)` under its shrunk name X.x_2; hands the size on to a real Player.Listener.
package X;

import androidx.media3.common.Player;

public final class x_2 implements T.l_2 {
    private final Q.h0_2 videoSize;

    public x_2(Q.h0_2 videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void a(Object listener) {
        ((Player.Listener) listener).onVideoSizeChanged(videoSize.videoSize);
    }
}

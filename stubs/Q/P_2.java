// Stand-in: androidx.media3.common.Player.PositionInfo under its shrunk name Q.P_2 (f = positionMs); copies the real one.
package Q;

import androidx.media3.common.Player;

public final class P_2 {
    /** positionMs */
    public final long f;

    public P_2(Player.PositionInfo info) {
        this.f = info.positionMs;
    }
}

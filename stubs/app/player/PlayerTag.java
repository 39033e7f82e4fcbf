// Stand-in: androidx.media3.exoplayer.analytics.PlayerId under the renamed name app.player.PlayerTag; holds the real one (the real class is final).
package app.player;

import androidx.media3.exoplayer.analytics.PlayerId;

public final class PlayerTag {
    public final PlayerId id;

    public PlayerTag(PlayerId id) {
        this.id = id;
    }
}

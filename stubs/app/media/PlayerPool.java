// Stand-in: ExoPlayerImpl's listener side (media3) under the renamed name app.media.PlayerPool; holds the player's ListenerSet.
package app.media;

import app.dispatch.ListenerSet;

public final class PlayerPool {
    public final ListenerSet events = new ListenerSet();
}

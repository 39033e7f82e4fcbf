// Stand-in: androidx.media3.exoplayer.ExoPlayerImpl under the renamed name app.remote.Player (enabled = skipSilenceEnabled, listeners = its ListenerSet); a ForwardingPlayer over the real player. X.E_2 is the same type under its shrunk name.
package app.remote;

import androidx.media3.common.ForwardingPlayer;

import app.dispatch.ListenerSet;

public class Player extends ForwardingPlayer {
    /** skipSilenceEnabled, as last announced to the listeners */
    public boolean enabled;
    /** listeners: the Player.Listeners added here, told of events sent through sendEvent */
    public final ListenerSet listeners = new ListenerSet();

    public Player(androidx.media3.common.Player player) {
        super(player);
    }

    @Override
    public void addListener(androidx.media3.common.Player.Listener listener) {
        super.addListener(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(androidx.media3.common.Player.Listener listener) {
        super.removeListener(listener);
        listeners.remove(listener);
    }
}

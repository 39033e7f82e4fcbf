// Stand-in: ExoPlayerImpl.ComponentListener (the player's VideoRendererEventListener) under the renamed name app.remote.StateListener (player); the real class is private, so a small holder.
package app.remote;

public final class StateListener {
    /** the player this listener belongs to */
    public final X.E_2 player;

    public StateListener(X.E_2 player) {
        this.player = player;
    }
}

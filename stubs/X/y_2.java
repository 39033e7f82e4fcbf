// Stand-in: ExoPlayerImpl.ComponentListener under its shrunk name X.y_2 (a = the player); the real class is private.
package X;

public final class y_2 {
    /** the player this listener belongs to */
    public final E_2 a;

    public y_2(E_2 player) {
        this.a = player;
    }
}

// Stand-in: androidx.media3.exoplayer.video.VideoRendererEventListener.EventDispatcher under its shrunk name Z.q_2 (b = the listener, here the player's X.y_2); the real fields are private, so a small holder.
package Z;

public final class q_2 {
    /** listener */
    public final X.y_2 b;

    public q_2(X.y_2 listener) {
        this.b = listener;
    }
}

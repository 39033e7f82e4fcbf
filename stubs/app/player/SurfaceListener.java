// Stand-in: a player's listener on androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView under the renamed name app.player.SurfaceListener (player); the real class is private, so a small holder.
package app.player;

public final class SurfaceListener {
    public final PlayerImpl player;

    public SurfaceListener(PlayerImpl player) {
        this.player = player;
    }
}

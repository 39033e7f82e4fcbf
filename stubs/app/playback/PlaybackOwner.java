// Stand-in: DefaultAudioSink (media3) under the renamed name app.playback.PlaybackOwner; the real sink's listener chain is private, so a small holder of what it reports to.
package app.playback;

public final class PlaybackOwner {
    /** the player's event side (an app.media.PlayerPool) */
    public Object pool;

    public PlaybackOwner(Object pool) {
        this.pool = pool;
    }
}

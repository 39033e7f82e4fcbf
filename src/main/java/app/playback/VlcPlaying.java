/*
 * Singleton event VLC raises while playing; the private constructor keeps one instance.
 */
package app.playback;

/** VLC 正在播放。 */
public final class VlcPlaying extends PlayerEvent {
    public static final VlcPlaying INSTANCE = new VlcPlaying();

    private VlcPlaying() {
    }

    @Override
    public String toString() {
        return "VlcPlaying";
    }
}

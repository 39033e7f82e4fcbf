/*
 * Singleton event VLC raises when playback ends; the private constructor keeps one instance.
 */
package app.playback;

/** VLC 播放结束。 */
public final class VlcEnded extends PlayerEvent {
    public static final VlcEnded INSTANCE = new VlcEnded();

    private VlcEnded() {
    }

    @Override
    public String toString() {
        return "VlcEnded";
    }
}

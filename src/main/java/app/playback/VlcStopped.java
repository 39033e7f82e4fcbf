/*
 * Singleton event VLC raises when paused; the private constructor keeps one instance.
 */
package app.playback;

/** VLC 已暂停。 */
public final class VlcStopped extends PlayerEvent {
    public static final VlcStopped INSTANCE = new VlcStopped();

    private VlcStopped() {
    }

    @Override
    public String toString() {
        return "VlcStopped";
    }
}

/*
 * Singleton event VLC raises once the media duration is known; one instance only.
 */
package app.playback;

/** VLC 时长已知。 */
public final class VlcIdle extends PlayerEvent {
    public static final VlcIdle INSTANCE = new VlcIdle();

    private VlcIdle() {
    }

    @Override
    public String toString() {
        return "VlcIdle";
    }
}

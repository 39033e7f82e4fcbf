/*
 * Singleton event VLC raises after opening the media; compare it by identity.
 */
package app.playback;

/** VLC 已打开媒体。 */
public final class VlcOpened extends PlayerEvent {
    public static final VlcOpened INSTANCE = new VlcOpened();

    private VlcOpened() {
    }

    @Override
    public String toString() {
        return "VlcOpened";
    }
}

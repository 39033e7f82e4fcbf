/*
 * Singleton event for the native engine committing a seek; compare by identity.
 */
package app.playback;

/** 原生内核拖动已提交。 */
public final class Seeked extends PlaybackAction {
    public static final Seeked INSTANCE = new Seeked();

    private Seeked() {
    }

    @Override
    public String toString() {
        return "Seeked";
    }
}

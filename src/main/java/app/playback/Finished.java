/*
 * Singleton event the native engine posts at end of stream; match by identity.
 */
package app.playback;

/** 原生内核播放结束。 */
public final class Finished extends PlaybackAction {
    public static final Finished INSTANCE = new Finished();

    private Finished() {
    }

    @Override
    public String toString() {
        return "Finished";
    }
}

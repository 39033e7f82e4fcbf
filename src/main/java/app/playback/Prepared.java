/*
 * Singleton event for the native engine having opened its media; one instance only.
 */
package app.playback;

/** 原生内核已打开。 */
public final class Prepared extends PlaybackAction {
    public static final Prepared INSTANCE = new Prepared();

    private Prepared() {
    }

    @Override
    public String toString() {
        return "Prepared";
    }
}

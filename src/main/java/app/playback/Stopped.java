/*
 * Singleton event for the native engine pausing; the private constructor keeps one instance.
 */
package app.playback;

/** 原生内核已暂停。 */
public final class Stopped extends PlaybackAction {
    public static final Stopped INSTANCE = new Stopped();

    private Stopped() {
    }

    @Override
    public String toString() {
        return "Stopped";
    }
}

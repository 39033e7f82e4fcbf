/*
 * Singleton event for the native engine starting playback; the private constructor keeps one
 * instance.
 */
package app.playback;

/** 原生内核开始播放。 */
public final class Resumed extends PlaybackAction {
    public static final Resumed INSTANCE = new Resumed();

    private Resumed() {
    }

    @Override
    public String toString() {
        return "Resumed";
    }
}

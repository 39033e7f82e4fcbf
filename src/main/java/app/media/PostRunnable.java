// Stand-in: MediaCodecAudioRenderer's sink-listener side (media3) under the renamed name app.media.PostRunnable; the real fields are private, so a small holder. Belongs in stubs/ once EventDispatcher is in the build.
package app.media;

public final class PostRunnable {
    /** the renderer's event dispatcher */
    public final EventDispatcher dispatcher;
    /** set when the position has started to advance since the last check */
    public boolean dirty;

    public PostRunnable(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}

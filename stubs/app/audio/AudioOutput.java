// Stand-in: a media3 audio-sink internal (MediaCodecAudioRenderer's sink watch) under the renamed name app.audio.AudioOutput (pendingDuration in µs, listener.renderer); the real fields are private, so a small holder.
package app.audio;

public final class AudioOutput {
    public long pendingDuration;
    public Listener listener;

    /** The sink listener, which knows its renderer. */
    public static final class Listener {
        public Object renderer;

        public Listener(Object renderer) {
            this.renderer = renderer;
        }
    }
}

// Stand-in: media3's MediaCodecAudioRenderer under the renamed name app.audio.AudioRenderer (timedOut); the real field is private, so a small holder.
package app.audio;

public final class AudioRenderer {
    public boolean timedOut;
}

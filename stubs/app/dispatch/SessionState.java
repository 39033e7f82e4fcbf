// Stand-in: the audio-session state of androidx.media3.exoplayer.ExoPlayerImpl under the renamed name app.dispatch.SessionState (audioSessionId, dispatcher); the real fields are private, so a small holder.
package app.dispatch;

public final class SessionState {
    public Integer audioSessionId;
    public Object dispatcher;
}

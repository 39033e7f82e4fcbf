// Stand-in: the audio-session-id message of androidx.media3.exoplayer.ExoPlayerImpl under the renamed name app.dispatch.SessionUpdate; run() stores the id in the state.
package app.dispatch;

public final class SessionUpdate implements Runnable {
    public final SessionState state;
    public final Integer audioSessionId;
    public final int kind;

    public SessionUpdate(SessionState state, Integer audioSessionId, int kind) {
        this.state = state;
        this.audioSessionId = audioSessionId;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.audioSessionId = audioSessionId;
    }
}

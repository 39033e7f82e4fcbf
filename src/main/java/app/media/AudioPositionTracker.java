package app.media;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

import app.ui.util.SyncHolder;

/**
 * Tracks the playback position of an AudioTrack through its timestamps.
 */
public final class AudioPositionTracker {

    public final AudioTimestampState timestampState;
    public final int sampleRate;
    public final SyncHolder sink;

    /**
     * Create an AudioPositionTracker attached to a specific AudioTrack.
     *
     * @param audioTrack the AudioTrack to monitor
     * @param listener   holder passed in by the owner of the track
     */
    public AudioPositionTracker(AudioTrack audioTrack, SyncHolder listener) {
        // The int constructor sets nothing; the track and a fresh AudioTimestamp are attached
        // right after.
        this.timestampState = new AudioTimestampState(0);
        this.timestampState.audioTrack = audioTrack;
        this.timestampState.timestamp = new AudioTimestamp();
        this.sampleRate = audioTrack.getSampleRate();
        this.sink = listener;
        // setState(0) sets lastReportedPosition to -1 and offsetUs to its start value. Without it,
        // they would stay 0.
        setState(0);
    }

    public int state;
    public long updateIntervalUs;
    public long lastPosition;
    public long lastReportedPosition;
    public long offsetUs;
    public long lastUpdateNanos;

    // Switches the state and sets the matching update interval; state 0 also resets the position fields.
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case 0 -> {
                this.lastPosition = 0L;
                this.lastReportedPosition = -1L;
                this.offsetUs = -9223372036854775807L;
                // Stored in microseconds: 2,500,000 ns from nanoTime becomes 2,500.
                this.lastUpdateNanos = System.nanoTime() / 1000L;
                this.updateIntervalUs = 10000L;
            }
            case 1 -> {
                this.updateIntervalUs = 10000L;
            }
            // Intervals are in microseconds: 10 ms for states 0 and 1, 10 s for 2 and 3, and 500
            // ms for 4. Any other state throws IllegalStateException.
            case 3, 2 -> {
                this.updateIntervalUs = 10000000L;
            }
            case 4 -> {
                this.updateIntervalUs = 500000L;
            }
            default -> throw new IllegalStateException();
        }
    }
}

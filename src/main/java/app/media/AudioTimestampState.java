package app.media;

/**
 * Mutable state holder for an AudioTrack and its last AudioTimestamp.
 */
public final class AudioTimestampState {
    public long position;
    public boolean valid;
    public long nanoTime;
    public Object audioTrack;       // AudioTrack instance - timestamp source
    public Object timestamp; // AudioTimestamp read from the track
    public long sampleCount;
    public long lastSampleCount;

    public AudioTimestampState() {
        this(0L);
    }

    // Convenience constructor with initial values
    public AudioTimestampState(long initialSampleCount) {
        this.sampleCount = initialSampleCount;
        this.lastSampleCount = initialSampleCount;
    }

    // Leaves all fields at their defaults.
    public AudioTimestampState(int ignored) {}
}

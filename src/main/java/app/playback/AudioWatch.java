/*
 * Immutable value holding one observation of audio progress: the head delta, the wall-clock span,
 * the expected span and a stalled flag. equals, hashCode and toString cover all four fields, so
 * two observations with the same readings compare equal.
 */
package app.playback;

/**
 * 音频推进的一次观察。
 */
public final class AudioWatch {
    public final long headDelta;
    public final long wallMs;
    public final long expectedMs;
    public final boolean stalled;

    public AudioWatch(long headDelta, long wallMs, long expectedMs, boolean stalled) {
        this.headDelta = headDelta;
        this.wallMs = wallMs;
        this.expectedMs = expectedMs;
        this.stalled = stalled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AudioWatch)) return false;
        AudioWatch that = (AudioWatch) other;
        return headDelta == that.headDelta && wallMs == that.wallMs && expectedMs == that.expectedMs && stalled == that.stalled;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, so reordering the fields
        // changes every hash.
        int result = Long.hashCode(headDelta);
        result = 31 * result + Long.hashCode(wallMs);
        result = 31 * result + Long.hashCode(expectedMs);
        result = 31 * result + Boolean.hashCode(stalled);
        return result;
    }

    @Override
    public String toString() {
        return "AudioWatch(headDelta=" + headDelta + ", wallMs=" + wallMs + ", expectedMs=" + expectedMs + ", stalled=" + stalled + ")";
    }
}

/*
 * Immutable snapshot of the native playback counters at one moment: wait, show and drop counts,
 * the last early-wait time, an audio-clock flag with the clock time, and receive-call statistics.
 * It holds the same counters as CoreDelta plus lastWaitEarlyMs, clockAudio, clockMs and recvMaxMs.
 * equals and hashCode compare all ten fields.
 */
package app.playback;

/**
 * 核心播放计数的一次快照：等帧、显示、丢帧、时钟与收块耗时。
 */
public final class CoreSnapshot {
    public final long wait;
    public final long show;
    public final long drop;
    public final long lastWaitEarlyMs;
    public final boolean clockAudio;
    public final long clockMs;
    public final long recvCalls;
    public final long recvSumMs;
    public final long recvMaxMs;
    public final long recvSpikes;

    public CoreSnapshot(long wait, long show, long drop, long lastWaitEarlyMs, boolean clockAudio, long clockMs, long recvCalls, long recvSumMs, long recvMaxMs, long recvSpikes) {
        this.wait = wait;
        this.show = show;
        this.drop = drop;
        this.lastWaitEarlyMs = lastWaitEarlyMs;
        this.clockAudio = clockAudio;
        this.clockMs = clockMs;
        this.recvCalls = recvCalls;
        this.recvSumMs = recvSumMs;
        this.recvMaxMs = recvMaxMs;
        this.recvSpikes = recvSpikes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CoreSnapshot)) return false;
        CoreSnapshot that = (CoreSnapshot) other;
        return wait == that.wait && show == that.show && drop == that.drop && lastWaitEarlyMs == that.lastWaitEarlyMs && clockAudio == that.clockAudio && clockMs == that.clockMs && recvCalls == that.recvCalls && recvSumMs == that.recvSumMs && recvMaxMs == that.recvMaxMs && recvSpikes == that.recvSpikes;
    }

    @Override
    public int hashCode() {
        // The ten fields are folded in declaration order with multiplier 31; the boolean goes
        // through Boolean.hashCode.
        int result = Long.hashCode(wait);
        result = 31 * result + Long.hashCode(show);
        result = 31 * result + Long.hashCode(drop);
        result = 31 * result + Long.hashCode(lastWaitEarlyMs);
        result = 31 * result + Boolean.hashCode(clockAudio);
        result = 31 * result + Long.hashCode(clockMs);
        result = 31 * result + Long.hashCode(recvCalls);
        result = 31 * result + Long.hashCode(recvSumMs);
        result = 31 * result + Long.hashCode(recvMaxMs);
        result = 31 * result + Long.hashCode(recvSpikes);
        return result;
    }

    @Override
    public String toString() {
        // The text starts with "Core(" rather than the class name, so a log search for
        // "CoreSnapshot(" will not find these lines.
        return "Core(wait=" + wait + ", show=" + show + ", drop=" + drop + ", lastWaitEarlyMs=" + lastWaitEarlyMs + ", clockAudio=" + clockAudio + ", clockMs=" + clockMs + ", recvCalls=" + recvCalls + ", recvSumMs=" + recvSumMs + ", recvMaxMs=" + recvMaxMs + ", recvSpikes=" + recvSpikes + ")";
    }
}

/*
 * Immutable difference between two samples of the core counters: waits, shown frames, dropped
 * frames, receive calls, their summed time and spikes. It is a plain value type whose equals,
 * hashCode and toString all include all six fields.
 */
package app.playback;

/** 两次取样之间核心计数的差。 */
public final class CoreDelta {
    public final long wait;
    public final long show;
    public final long drop;
    public final long recvCalls;
    public final long recvSumMs;
    public final long recvSpikes;

    public CoreDelta(long wait, long show, long drop, long recvCalls, long recvSumMs, long recvSpikes) {
        this.wait = wait;
        this.show = show;
        this.drop = drop;
        this.recvCalls = recvCalls;
        this.recvSumMs = recvSumMs;
        this.recvSpikes = recvSpikes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CoreDelta)) return false;
        CoreDelta that = (CoreDelta) other;
        return wait == that.wait && show == that.show && drop == that.drop && recvCalls == that.recvCalls && recvSumMs == that.recvSumMs && recvSpikes == that.recvSpikes;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, so two deltas that are equal
        // field by field give the same hash.
        int result = Long.hashCode(wait);
        result = 31 * result + Long.hashCode(show);
        result = 31 * result + Long.hashCode(drop);
        result = 31 * result + Long.hashCode(recvCalls);
        result = 31 * result + Long.hashCode(recvSumMs);
        result = 31 * result + Long.hashCode(recvSpikes);
        return result;
    }

    @Override
    public String toString() {
        // The text names every field, so a logged delta reads on its own without the class at
        // hand.
        return "CoreDelta(wait=" + wait + ", show=" + show + ", drop=" + drop + ", recvCalls=" + recvCalls + ", recvSumMs=" + recvSumMs + ", recvSpikes=" + recvSpikes + ")";
    }
}

/*
 * Seek map over a chunk index given as parallel arrays of sizes, byte offsets, durations and start
 * times. The arrays are kept as passed and the entry count comes from sizes. A seek resolves a
 * time to one chunk start, or to two that bracket it.
 */
package media.extractor;

import app.dispatch.Constants;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final long durationUs;
    public final int length;
    public final long[] offsets;
    public final int[] sizes;
    public final long[] timesUs;
    public final long[] durationsUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        int length = sizes.length;
        this.length = length;
        if (length > 0) {
            // Total duration is where the last chunk ends: its start time plus its duration; an
            // empty index gives 0.
            this.durationUs = durationsUs[length - 1] + timesUs[length - 1];
        } else {
            this.durationUs = 0L;
        }
    }

    @Override // media.extractor.SeekMap
    public boolean isSeekable() {
        return true;
    }

    @Override // media.extractor.SeekMap
    public SeekPoints getSeekPoints(long timeUs) {
        // The index found by Constants.binarySearchFloor over the start times is used directly for
        // both arrays.
        int index = Constants.binarySearchFloor(this.timesUs, timeUs, true);
        long seekTimeUs = this.timesUs[index];
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, this.offsets[index]);
        // If the found chunk starts before the target and another chunk follows, both are
        // returned. Example: times 0, 2000000 and 4000000 with index 1 for 3000000 give points at
        // 2000000 and 4000000.
        if (seekTimeUs < timeUs && index != this.length - 1) {
            SeekPoint seekPoint2 = new SeekPoint(this.timesUs[index + 1], this.offsets[index + 1]);
            return new SeekPoints(seekPoint, seekPoint2);
        }
        return new SeekPoints(seekPoint, seekPoint);
    }

    @Override // media.extractor.SeekMap
    public long getDurationUs() {
        return this.durationUs;
    }

    public String toString() {
        return "ChunkIndex(length=" + this.length + ", sizes=" + Arrays.toString(this.sizes) + ", offsets=" + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs=" + Arrays.toString(this.durationsUs) + ")";
    }
}

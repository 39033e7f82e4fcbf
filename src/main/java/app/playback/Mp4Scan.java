/*
 * Immutable result of one MP4 box scan: the boxes seen, the moov box if one was met, the position
 * where scanning stopped, and why it stopped.
 */
package app.playback;

import java.util.ArrayList;

/** 一次结构扫描的全部读数。 */
public final class Mp4Scan {
    /** 扫到的盒子。 */
    public final ArrayList<Mp4Box> boxes;
    /** moov 盒子，没遇到时为 null。 */
    public final Mp4Box moov;
    /** 扫描停下的位置。 */
    public final long stoppedAt;
    public final ScanResult stop;

    public Mp4Scan(ArrayList<Mp4Box> boxes, Mp4Box moov, long stoppedAt, ScanResult stop) {
        this.boxes = boxes;
        this.moov = moov;
        this.stoppedAt = stoppedAt;
        this.stop = stop;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Mp4Scan)) return false;
        Mp4Scan that = (Mp4Scan) other;
        // boxes compares as a list, so both box order and each box's fields matter; moov may be
        // null and is compared with a null-tolerant check.
        return boxes.equals(that.boxes) && kotlin.jvm.internal.Intrinsics.areEqual(moov, that.moov) && stoppedAt == that.stoppedAt && stop == that.stop;
    }

    @Override
    public int hashCode() {
        int result = boxes.hashCode();
        // A null moov hashes as 0, in line with equals treating two null moovs as equal.
        result = 31 * result + (moov == null ? 0 : moov.hashCode());
        result = 31 * result + Long.hashCode(stoppedAt);
        result = 31 * result + stop.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Mp4Scan(boxes=" + boxes + ", moov=" + moov + ", stoppedAt=" + stoppedAt + ", stop=" + stop + ")";
    }
}

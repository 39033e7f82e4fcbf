/*
 * Immutable summary of a media probe: the container kind, where the moov box sits plus the box
 * itself, and the bytes and milliseconds measured at the head and tail. `describe` turns these
 * into one display line, and `equals` and `hashCode` cover all seven fields.
 */
package app.playback;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import app.util.CoreUtils;

public final class ProbeResult {
    public final ContainerFormat kind;
    public final MoovPosition place;
    public final Mp4Box moov;
    public final long headBytes;
    public final long headMs;
    public final long tailBytes;
    public final long tailMs;

    public ProbeResult(ContainerFormat kind, MoovPosition place, Mp4Box moov, long headBytes, long headMs, long tailBytes, long tailMs) {
        this.kind = kind;
        this.place = place;
        this.moov = moov;
        this.headBytes = headBytes;
        this.headMs = headMs;
        this.tailBytes = tailBytes;
        this.tailMs = tailMs;
    }

    public final String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("头 " + CoreUtils.formatSize(this.headBytes) + "/" + this.headMs + "ms");
        sb.append(" · " + this.kind.description);
        if (this.kind == ContainerFormat.MP4) {
            sb.append(" · " + this.place.description);
            if (this.moov != null) {
                // `Locale.ROOT` keeps the format independent of device locale, and the brackets
                // are full-width characters.
                sb.append(String.format(Locale.ROOT, " @%s（%s）", Arrays.copyOf(new Object[]{CoreUtils.formatSize(this.moov.offset), CoreUtils.formatSize(this.moov.size)}, 2)));
            }
        }
        if (this.tailBytes > 0) {
            sb.append(" · 尾 " + CoreUtils.formatSize(this.tailBytes) + "/" + this.tailMs + "ms");
        }
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProbeResult)) {
            return false;
        }
        ProbeResult probeResult = (ProbeResult) other;
        if (this.kind != probeResult.kind || this.place != probeResult.place || !Objects.equals(this.moov, probeResult.moov) || this.headBytes != probeResult.headBytes || this.headMs != probeResult.headMs || this.tailBytes != probeResult.tailBytes || this.tailMs != probeResult.tailMs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // `kind` and `place` are dereferenced without a null check, so hashing needs both set even
        // for non-MP4 results, while `moov` may be null.
        int hashCode = this.kind.hashCode() * 31;
        int iHashCode = (this.place.hashCode() + hashCode) * 31;
        Mp4Box mp4Box = this.moov;
        int result = (iHashCode + (mp4Box == null ? 0 : mp4Box.hashCode())) * 31;
        result = (result + Long.hashCode(this.headBytes)) * 31;
        result = (result + Long.hashCode(this.headMs)) * 31;
        result = (result + Long.hashCode(this.tailBytes)) * 31;
        return Long.hashCode(this.tailMs) + result;
    }

    @Override
    public final String toString() {
        return "ProbeResult(kind=" + this.kind + ", place=" + this.place + ", moov=" + this.moov + ", headBytes=" + this.headBytes + ", headMs=" + this.headMs + ", tailBytes=" + this.tailBytes + ", tailMs=" + this.tailMs + ")";
    }
}

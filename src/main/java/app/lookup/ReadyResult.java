/*
 * Successful lookup outcome holding subtitle id, server offset in milliseconds, media key and
 * optional hit count, compared by value. ResultApplier copies id into currentCode, mediaKey into
 * currentTitle, hitCount into hitCount and offsetMs into the tracker's serverOffsetMs.
 */
package app.lookup;

import app.util.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ReadyResult extends LookupResult {
    public final String id;
    public final long offsetMs;
    public final String mediaKey;
    public final Integer hitCount;

    public ReadyResult(String id, long offset, String mediaKey, Integer hit) {
        this.id = id;
        this.offsetMs = offset;
        this.mediaKey = mediaKey;
        this.hitCount = hit;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyResult)) {
            return false;
        }
        ReadyResult other = (ReadyResult) o;
        String otherId = other.id;
        if (!Intrinsics.areEqual(this.id, otherId)) {
            return false;
        }
        if (offsetMs != other.offsetMs) {
            return false;
        }
        if (!Intrinsics.areEqual(mediaKey, other.mediaKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(hitCount, other.hitCount)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id's hash times 31 and offsetMs go through HashUtils.combine; mediaKey and hitCount are
        // then folded in with the 31 multiplier, null counting as 0.
        int result = HashUtils.combine(id.hashCode() * 31, 31, this.offsetMs);
        String mediaKey = this.mediaKey;
        int hash = (result + (mediaKey == null ? 0 : mediaKey.hashCode())) * 31;
        Integer hit = hitCount;
        return hash + (hit != null ? hit.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Ready(id=" + id + ", offsetMs=" + offsetMs + ", mediaKey=" + mediaKey + ", hitCount=" + hitCount + ")";
    }
}

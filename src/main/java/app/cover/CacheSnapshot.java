/*
 * Final pair of a hot-code list and a hot-site list, where equality, hash and text form all come
 * from both lists, taken in field order.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

/**
 * Holds two lists and compares them by value through Intrinsics.areEqual.
 */
public final class CacheSnapshot {
    public final List hotCodes;
    public final List hotSites;

    public CacheSnapshot(List hotCodes, List hotSites) {
        this.hotCodes = hotCodes;
        this.hotSites = hotSites;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheSnapshot)) {
            return false;
        }
        CacheSnapshot cacheSnapshot = (CacheSnapshot) obj;
        if (!Intrinsics.areEqual(this.hotCodes, cacheSnapshot.hotCodes)) {
            return false;
        }
        return Intrinsics.areEqual(this.hotSites, cacheSnapshot.hotSites);
    }

    public int hashCode() {
        // This is the usual 31-multiplier combine, so equal snapshots give equal hashes; for
        // example, list hashes 2 and 5 give 2*31+5 = 67.
        return (this.hotCodes.hashCode() * 31) + this.hotSites.hashCode();
    }

    public String toString() {
        return "Snapshot(hotCodes=" + this.hotCodes + ", hotSites=" + this.hotSites + ')';
    }
}

/*
 * Mutable holder of a count, a latestAt timestamp and a latestUrl, with equality over all three
 * fields; OrderedComparator reads latestAt from these values to break ties between map entries.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class Acc {
    public int count;
    public long latestAt;
    public String latestUrl;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Acc)) {
            return false;
        }
        Acc acc = (Acc) other;
        if (this.count != acc.count) {
            return false;
        }
        if (this.latestAt != acc.latestAt) {
            return false;
        }
        if (Intrinsics.areEqual(this.latestUrl, acc.latestUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Calls latestUrl.hashCode() directly, so latestUrl must be set before hashing, even though
     * equals accepts a null there.
     */
    public final int hashCode() {
        return this.latestUrl.hashCode() + G.h_2.c(Integer.hashCode(this.count) * 31, 31, this.latestAt);
    }

    public final String toString() {
        return "Acc(count=" + this.count + ", latestAt=" + this.latestAt + ", latestUrl=" + this.latestUrl + ")";
    }
}

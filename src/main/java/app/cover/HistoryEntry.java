/*
 * Value record of one visited page: a required url, an optional title and an openedAt time. Two
 * entries are equal only when all three fields match, hashCode is built from those same fields,
 * and toString lists them for logging.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class HistoryEntry {
    public final String url;
    public final String title;
    public final long openedAt;

    public HistoryEntry(long openedAt, String url, String title) {
        // Only url is null-checked; a null title is allowed and counts as a match only against
        // another null title.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.title = title;
        this.openedAt = openedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HistoryEntry)) return false;
        HistoryEntry historyEntry = (HistoryEntry) obj;
        if (!Intrinsics.areEqual(this.url, historyEntry.url)) return false;
        if (!Intrinsics.areEqual(this.title, historyEntry.title)) return false;
        if (this.openedAt != historyEntry.openedAt) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes url's hash times 31 with title through the helper, then adds the hash of openedAt.
        // Entries that are equal therefore always hash the same.
        return Long.hashCode(this.openedAt) + G.h_2.d(this.url.hashCode() * 31, 31, this.title);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HistoryEntry(url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", openedAt=");
        return G.h_2.m(sb, this.openedAt, ")");
    }
}

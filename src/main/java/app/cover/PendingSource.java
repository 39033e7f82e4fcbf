/*
 * Value record for a queued cover lookup: page URL, cover URL, an optional code and the time it
 * was queued. equals compares all four fields; hashCode combines them with the usual
 * multiply-by-31 chain.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import support.DataHelpers;

public final class PendingSource {

    public final String pageUrl;
    public final String coverUrl;
    public final String code;
    /**
     * Part of equality, so the same page queued at two different times gives two distinct entries.
     */
    public final long queuedAt;

    public PendingSource(String pageUrl, String coverUrl, String code, long queuedAt) {
        this.pageUrl = pageUrl;
        this.coverUrl = coverUrl;
        this.code = code;
        this.queuedAt = queuedAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PendingSource)) {
            return false;
        }
        PendingSource other = (PendingSource) o;
        String pageUrl = other.pageUrl;
        if (!Intrinsics.areEqual(this.pageUrl, pageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(coverUrl, other.coverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(code, other.code)) {
            return false;
        }
        return queuedAt == other.queuedAt;
    }

    @Override
    public final int hashCode() {
        // pageUrl must be non-null for hashing; a null code adds 0 before the final multiply by
        // 31.
        int h = DataHelpers.hashWithString(pageUrl.hashCode() * 31, 31, coverUrl);
        String code = this.code;
        int withCode = (h + (code == null ? 0 : code.hashCode())) * 31;
        return Long.hashCode(queuedAt) + withCode;
    }

    @Override
    public final String toString() {
        // appendAndFinish receives queuedAt and the closing ")" after the code text.
        return DataHelpers.appendAndFinish(new StringBuilder("PendingSrc(pageUrl=").append(pageUrl).append(", coverUrl=")
                .append(coverUrl).append(", code=").append(code).append(""), queuedAt, ")");
    }
}

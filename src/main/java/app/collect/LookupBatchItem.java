/*
 * Request entry for the batch lookup, holding an optional page URL and code. RetryCollector builds
 * one for each parsed token that has at least one of the two.
 */
package app.collect;


import kotlin.jvm.internal.Intrinsics;
public final class LookupBatchItem {
    public final String pageUrl;
    public final String code;

    public LookupBatchItem(String p, String c) {
        this.pageUrl = p;
        this.code = c;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LookupBatchItem)) return false;
        LookupBatchItem other = (LookupBatchItem) o;
        if (!Intrinsics.areEqual(this.pageUrl, other.pageUrl)) return false;
        if (!Intrinsics.areEqual(this.code, other.code)) return false;
        return true;
    }

    /**
     * Either field may be null and then contributes 0; e.g. two null fields hash to 0.
     */
    public final int hashCode() {
        int result = 0;
        if (this.pageUrl != null) result = this.pageUrl.hashCode();
        int i = result * 31;
        return i + (this.code != null ? this.code.hashCode() : 0);
    }

    public final String toString() {
        return "LookupBatchItem(pageUrl=" + this.pageUrl + ", code=" + this.code + ')';
    }

    /**
     * Bit 1 forces pageUrl to null and bit 2 forces code to null; e.g. (url, null, 2) gives
     * pageUrl=url and code=null.
     */
    public LookupBatchItem(String str, String str2, int i) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2);
    }
}

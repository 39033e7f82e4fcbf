/*
 * Value record of a page: a url, an optional title, an optional code and an optional duration in
 * milliseconds. equals compares all four fields, and hashCode folds the same four with a factor of
 * 31. toString labels the output "Fields" rather than the class name.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class PageInfo {
    public final String pageUrl;
    public final String title;
    public final String code;
    public final Long durationMs;

    public PageInfo(String pageUrl, String title, String code, Long durationMs) {
        // The constructor checks nothing, but hashCode calls pageUrl.hashCode(), so pageUrl must
        // not be null.
        this.pageUrl = pageUrl;
        this.title = title;
        this.code = code;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PageInfo)) return false;
        PageInfo pageInfo = (PageInfo) obj;
        if (!Intrinsics.areEqual(this.pageUrl, pageInfo.pageUrl)) return false;
        if (!Intrinsics.areEqual(this.title, pageInfo.title)) return false;
        if (!Intrinsics.areEqual(this.code, pageInfo.code)) return false;
        if (!Intrinsics.areEqual(this.durationMs, pageInfo.durationMs)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.pageUrl.hashCode() * 31;
        String str = this.title;
        // Each null field adds 0 before the next multiply. With only pageUrl set and its hash h,
        // the result is ((h*31 + 0)*31 + 0)*31 + 0 = h*29791.
        int iHashCode = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.code;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        Long l = this.durationMs;
        return iHashCode2 + (l != null ? l.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Fields(pageUrl=" + this.pageUrl + ", title=" + this.title + ", code=" + this.code + ", durationMs=" + this.durationMs + ")";
    }
}

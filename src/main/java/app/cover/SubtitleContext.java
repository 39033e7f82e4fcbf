/*
 * Value record of a subtitle in context: a required id, an offset in milliseconds, and an optional
 * duration and page url. equals compares all four fields, hashCode folds the same four with a
 * factor of 31, and toString labels the output "Context".
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
// Data · 字幕上下文
public final class SubtitleContext {
    public final String subtitleId;
    public final long offsetMs;
    public final Long durationMs;
    public final String pageUrl;

    public SubtitleContext(String subtitleId, long offsetMs, Long durationMs, String pageUrl) {
        // Only subtitleId is required; durationMs and pageUrl may be null, and a null field
        // matches only another null.
        Intrinsics.checkNotNullParameter(subtitleId, "subtitleId");
        this.subtitleId = subtitleId;
        this.offsetMs = offsetMs;
        this.durationMs = durationMs;
        this.pageUrl = pageUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SubtitleContext)) return false;
        SubtitleContext context = (SubtitleContext) obj;
        if (!Intrinsics.areEqual(this.subtitleId, context.subtitleId)) return false;
        if (this.offsetMs != context.offsetMs) return false;
        if (!Intrinsics.areEqual(this.durationMs, context.durationMs)) return false;
        if (!Intrinsics.areEqual(this.pageUrl, context.pageUrl)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The helper combines subtitleId's hash times 31 with offsetMs before the nullable fields
        // are added.
        int iH = G.h_2.c(this.subtitleId.hashCode() * 31, 31, this.offsetMs);
        Long l = this.durationMs;
        // A null durationMs or pageUrl adds 0, so two contexts that differ only by null in those
        // fields still hash by id and offset alone.
        int iHashCode = (iH + (l == null ? 0 : l.hashCode())) * 31;
        String str = this.pageUrl;
        return iHashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Context(subtitleId=" + this.subtitleId + ", offsetMs=" + this.offsetMs + ", durationMs=" + this.durationMs + ", pageUrl=" + this.pageUrl + ")";
    }
}

package app.collect;


import kotlin.jvm.internal.Intrinsics;
/**
 * Video reference taken from a page URL; parseUrl looks for a code in its slug. pageUrl is passed
 * through Intrinsics.checkNotNullParameter before it is stored.
 */
public final class MissAvVideoRef {
    public final String slug;
    public final String pageUrl;
    public final boolean prefixed;

    public MissAvVideoRef(String slug, String pageUrl, boolean prefixed) {
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        this.slug = slug;
        this.pageUrl = pageUrl;
        this.prefixed = prefixed;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MissAvVideoRef)) return false;
        MissAvVideoRef videoRef = (MissAvVideoRef) o;
        return Intrinsics.areEqual(this.slug, videoRef.slug)
            && Intrinsics.areEqual(this.pageUrl, videoRef.pageUrl)
            && this.prefixed == videoRef.prefixed;
    }

    public final int hashCode() {
        // slug is hashed directly, so hashCode needs a non-null slug even though the constructor
        // stores whatever it gets.
        int result = G.h_2.d(this.slug.hashCode() * 31, 31, this.pageUrl);
        return Boolean.hashCode(this.prefixed) + result;
    }

    public final String toString() {
        return "MissAvVideoRef(slug=" + this.slug + ", pageUrl=" + this.pageUrl + ", prefixed=" + this.prefixed + ")";
    }
}

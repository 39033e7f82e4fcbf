/*
 * Value holder for a path split into slug, dmId and locale, with equality over all three fields.
 */
package app.collect;


import kotlin.jvm.internal.Intrinsics;
public final class MissAvPath {
    public final String slug;
    public final String dmId;
    public final String locale;

    public MissAvPath(String slug, String dmId, String locale) {
        this.slug = slug;
        this.dmId = dmId;
        this.locale = locale;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MissAvPath)) return false;
        MissAvPath path = (MissAvPath) o;
        return Intrinsics.areEqual(this.slug, path.slug)
            && Intrinsics.areEqual(this.dmId, path.dmId)
            && Intrinsics.areEqual(this.locale, path.locale);
    }

    public final int hashCode() {
        // slug must be non-null for hashing, while a null dmId or locale adds 0.
        int result = this.slug.hashCode() * 31;
        String str = this.dmId;
        result = (result + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.locale;
        return result + (str2 == null ? 0 : str2.hashCode());
    }

    public final String toString() {
        return "MissAvPath(slug=" + this.slug + ", dmId=" + this.dmId + ", locale=" + this.locale + ")";
    }
}

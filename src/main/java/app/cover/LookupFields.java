/*
 * Holds six lookup values as an immutable value object with field-by-field equality, a matching
 * hash code and a readable string form.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class LookupFields {
    public final String pageUrl;
    public final String resourceName;
    public final String code;
    public final Integer durationMs;
    public final String mediaUrl;
    public final String coverUrl;

    public LookupFields(String pageUrl, String resourceName, String code, Integer durationMs, String mediaUrl, String coverUrl) {
        this.pageUrl = pageUrl;
        this.resourceName = resourceName;
        this.code = code;
        this.durationMs = durationMs;
        this.mediaUrl = mediaUrl;
        this.coverUrl = coverUrl;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LookupFields)) {
            return false;
        }
        LookupFields other = (LookupFields) obj;
        // Intrinsics.areEqual treats two nulls as equal, so any field may be null for equals.
        return Intrinsics.areEqual(this.pageUrl, other.pageUrl) && Intrinsics.areEqual(this.resourceName, other.resourceName) && Intrinsics.areEqual(this.code, other.code) && Intrinsics.areEqual(this.durationMs, other.durationMs) && Intrinsics.areEqual(this.mediaUrl, other.mediaUrl) && Intrinsics.areEqual(this.coverUrl, other.coverUrl);
    }

    public final int hashCode() {
        // pageUrl is hashed without a null check, so hashCode needs a non-null pageUrl even though
        // equals accepts null.
        int hashCode = this.pageUrl.hashCode() * 31;
        String str = this.resourceName;
        // Each step multiplies the running total by 31, with null fields counting as 0; with only
        // pageUrl set, the result is pageUrl.hashCode() times 31 to the fifth power, wrapping on
        // overflow.
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.code;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Integer num = this.durationMs;
        int hashCode4 = (hashCode3 + (num == null ? 0 : num.hashCode())) * 31;
        String str3 = this.mediaUrl;
        int hashCode5 = (hashCode4 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.coverUrl;
        return hashCode5 + (str4 != null ? str4.hashCode() : 0);
    }

    public final String toString() {
        // The output lists the fields in declaration order, as LookupFields(pageUrl=...,
        // resourceName=..., and so on.
        StringBuilder sb = new StringBuilder("LookupFields(pageUrl=");
        sb.append(this.pageUrl);
        sb.append(", resourceName=");
        sb.append(this.resourceName);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", mediaUrl=");
        sb.append(this.mediaUrl);
        sb.append(", coverUrl=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.coverUrl, ")");
    }
}

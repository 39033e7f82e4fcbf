/*
 * Immutable entry made of a code, its URL, an optional title, host, path and cover URL, and a
 * hasCover flag. Equality, hashing and text form all cover the seven fields in declaration order.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class HotCode {
    public final String code;
    public final String url;
    public final String title;
    public final String host;
    public final String path;
    public final String coverUrl;
    public final boolean hasCover;

    /**
     * Only code and url are rejected when null. Title, host, path and coverUrl may be null, and
     * equals and hashCode both tolerate that.
     */
    public HotCode(String code, String url, String title, String host, String path, String coverUrl, boolean hasCover) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(url, "url");
        this.code = code;
        this.url = url;
        this.title = title;
        this.host = host;
        this.path = path;
        this.coverUrl = coverUrl;
        this.hasCover = hasCover;
    }

    /**
     * Each string is compared with null-tolerant equality, and hasCover is checked last, only
     * after all six strings match.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HotCode)) {
            return false;
        }
        HotCode hotCode = (HotCode) other;
        if (!Intrinsics.areEqual(this.code, hotCode.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, hotCode.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, hotCode.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.host, hotCode.host)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, hotCode.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coverUrl, hotCode.coverUrl)) {
            return false;
        }
        return this.hasCover == hotCode.hasCover;
    }

    /**
     * Folds the fields in declaration order with multiplier 31 and adds hasCover's hash last. A
     * null optional string adds 0, so an entry with a null title hashes exactly as if its title's
     * hash were 0.
     */
    public final int hashCode() {
        int d = G.h_2.d(this.code.hashCode() * 31, 31, this.url);
        String str = this.title;
        int hashCode = (d + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.host;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.path;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.coverUrl;
        return Boolean.hashCode(this.hasCover) + ((hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("HotCode(code=");
        sb.append(this.code);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", host=");
        sb.append(this.host);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", coverUrl=");
        sb.append(this.coverUrl);
        sb.append(", hasCover=");
        sb.append(this.hasCover);
        sb.append(")");
        return sb.toString();
    }
}

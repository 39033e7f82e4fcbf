/*
 * Immutable record of a URL, code, host, title and timestamp, with value equality and a hash over
 * all five fields.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class HitRecord {
    public final String url;
    public final String code;
    public final String host;
    public final String title;
    public final long at;

    /**
     * The constructor accepts nulls, but hashCode calls url.hashCode() directly, so a record with
     * a null url fails when it is hashed.
     */
    public HitRecord(String url, String code, String host, String title, long at) {
        this.url = url;
        this.code = code;
        this.host = host;
        this.title = title;
        this.at = at;
    }

    /**
     * Compares url, code, host and title with null-tolerant equality, and compares the timestamp
     * only after all four strings match.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HitRecord)) {
            return false;
        }
        HitRecord hitRecord = (HitRecord) other;
        if (!Intrinsics.areEqual(this.url, hitRecord.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.code, hitRecord.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.host, hitRecord.host)) {
            return false;
        }
        if (Intrinsics.areEqual(this.title, hitRecord.title)) {
            return this.at == hitRecord.at;
        }
        return false;
    }

    public final int hashCode() {
        int d = G.h_2.d(G.h_2.d(G.h_2.d(this.url.hashCode() * 31, 31, this.code), 31, this.host), 31, this.title);
        return Long.hashCode(this.at) + d;
    }

    /**
     * The text starts with "Hit(" rather than the full class name.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Hit(url=");
        sb.append(this.url);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", host=");
        sb.append(this.host);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", at=");
        return G.h_2.m(sb, this.at, ")");
    }
}

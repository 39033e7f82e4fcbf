/*
 * Immutable host, URL and optional label triple with value equality over all three fields.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class Site {
    public final String host;
    public final String url;
    public final String label;

    /**
     * Only url is null-checked. host must still be non-null because hashCode calls
     * host.hashCode(), while a null label hashes to 0.
     */
    public Site(String host, String url, String label) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.host = host;
        this.url = url;
        this.label = label;
    }

    /**
     * Compares host, then url, then label, each with null-tolerant equality.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Site)) {
            return false;
        }
        Site site = (Site) other;
        if (!Intrinsics.areEqual(this.host, site.host)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, site.url)) {
            return false;
        }
        return Intrinsics.areEqual(this.label, site.label);
    }

    public final int hashCode() {
        int d = G.h_2.d(this.host.hashCode() * 31, 31, this.url);
        String str = this.label;
        return d + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Site(host=");
        sb.append(this.host);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", label=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.label, ")");
    }
}

/*
 * Immutable host and URL pair with value equality on both fields.
 */
package app.cover;


import kotlin.jvm.internal.Intrinsics;
public final class HotSite {
    public final String host;
    public final String url;

    /**
     * Only url is null-checked, yet hashCode calls host.hashCode(), so a null host fails when the
     * object is hashed.
     */
    public HotSite(String host, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.host = host;
        this.url = url;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HotSite)) {
            return false;
        }
        HotSite hotSite = (HotSite) other;
        if (!Intrinsics.areEqual(this.host, hotSite.host)) {
            return false;
        }
        if (Intrinsics.areEqual(this.url, hotSite.url)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Example: a host hash of 5 and a url hash of 7 give 5*31 + 7 = 162.
        return this.url.hashCode() + (this.host.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("HotSite(host=");
        sb.append(this.host);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(")");
        return sb.toString();
    }
}

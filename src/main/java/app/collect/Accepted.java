/*
 * Immutable lookup result holding a status, page URL and code. TokenLookup.isTerminal treats every
 * Accepted as terminal, so RetryCollector moves the matching token from pending to submitted.
 */
package app.collect;


import kotlin.jvm.internal.Intrinsics;
public final class Accepted extends LookupResult {
    public final String status;
    public final String pageUrl;
    public final String code;

    public Accepted(String s, String p, String c) {
        this.status = s;
        this.pageUrl = p;
        this.code = c;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Accepted)) return false;
        Accepted accepted = (Accepted) o;
        // Fields are compared with Intrinsics.areEqual, so two null page URLs or codes count as
        // equal.
        if (!Intrinsics.areEqual(this.status, accepted.status)) return false;
        if (!Intrinsics.areEqual(this.pageUrl, accepted.pageUrl)) return false;
        if (!Intrinsics.areEqual(this.code, accepted.code)) return false;
        return true;
    }

    public final int hashCode() {
        // status is dereferenced directly and must be non-null here, while a null pageUrl or code
        // adds 0; e.g. with both null the hash is status.hashCode() * 31 * 31.
        int result = this.status.hashCode() * 31;
        String str = this.pageUrl;
        int i = (result + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.code;
        return i + (str2 == null ? 0 : str2.hashCode());
    }

    public final String toString() {
        return "Accepted(status=" + this.status + ", pageUrl=" + this.pageUrl + ", code=" + this.code + ')';
    }
}

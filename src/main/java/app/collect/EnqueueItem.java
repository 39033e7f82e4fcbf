package app.collect;


import kotlin.jvm.internal.Intrinsics;
/**
 * Value type for one queued token. pageUrl and code may be null, and token is passed through
 * Intrinsics.checkNotNullParameter before it is stored. Equality and hash cover all three fields.
 */
public final class EnqueueItem {
    public final String token;
    public final String pageUrl;
    public final String code;

    public EnqueueItem(String t, String p, String c) {
        Intrinsics.checkNotNullParameter(t, "token");
        this.token = t;
        this.pageUrl = p;
        this.code = c;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnqueueItem)) return false;
        EnqueueItem other = (EnqueueItem) o;
        if (!Intrinsics.areEqual(this.token, other.token)) return false;
        if (!Intrinsics.areEqual(this.pageUrl, other.pageUrl)) return false;
        if (!Intrinsics.areEqual(this.code, other.code)) return false;
        return true;
    }

    public final int hashCode() {
        // token is hashed with no null branch, while pageUrl and code count as 0 when null.
        int result = this.token.hashCode() * 31;
        String str = this.pageUrl;
        int i = (result + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.code;
        return i + (str2 == null ? 0 : str2.hashCode());
    }

    public final String toString() {
        return "EnqueueItem(token=" + this.token + ", pageUrl=" + this.pageUrl + ", code=" + this.code + ')';
    }

    /**
     * Mask bit 2 replaces pageUrl with null and bit 4 replaces code; other bits are ignored. For
     * example, mask 4 keeps pageUrl and drops code.
     */
    public EnqueueItem(int i, String str, String str2, String str3) {
        this(str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3);
    }
}

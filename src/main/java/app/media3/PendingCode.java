/*
 * An immutable value for a code sent to an email address. It holds the full address, a masked
 * form, the send time and the earliest resend time, both times in milliseconds. equals compares
 * all four fields, and hashCode mixes the same fields with multiplier 31.
 */
package app.media3;

import java.util.Objects;

import app.common.Counts;

public final class PendingCode {

    public final String email;

    public final String masked;
    public final long sentAtMs;

    public final long resendAtMs;

    /**
     * The parameter order differs from the field order, with the times first. So new
     * PendingCode(a, b, e, m) sets sentAtMs to a, resendAtMs to b, email to e and masked to m.
     */
    public PendingCode(long sentAtMs, long resendAtMs, String email, String masked) {
        this.email = email;
        this.masked = masked;
        this.sentAtMs = sentAtMs;
        this.resendAtMs = resendAtMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingCode)) {
            return false;
        }
        PendingCode pendingCode = (PendingCode) obj;
        if (!Objects.equals(this.email, pendingCode.email)) {
            return false;
        }
        if (!Objects.equals(this.masked, pendingCode.masked)) {
            return false;
        }
        if (this.sentAtMs != pendingCode.sentAtMs) {
            return false;
        }
        if (this.resendAtMs == pendingCode.resendAtMs) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return Long.hashCode(this.resendAtMs) + Counts.hashLong(Counts.hashString(this.email.hashCode() * 31, 31, this.masked), 31, this.sentAtMs);
    }

    public final String toString() {
        return "PendingCode(email=" + this.email + ", masked=" + this.masked + ", sentAtMs=" + this.sentAtMs + ", resendAtMs=" + this.resendAtMs + ")";
    }
}

/*
 * Failed lookup result with a code, a message and a retryable flag. TokenLookup.isTerminal counts
 * it as terminal only when retryable is false, which decides whether RetryCollector submits the
 * token or keeps it pending.
 */
package app.collect;


import kotlin.jvm.internal.Intrinsics;
public final class ErrorResult extends LookupResult {
    public final String code;
    public final String message;
    public final boolean retryable;

    public ErrorResult(String c, String m, boolean r) {
        this.code = c;
        this.message = m;
        this.retryable = r;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorResult)) return false;
        ErrorResult errorResult = (ErrorResult) o;
        if (!Intrinsics.areEqual(this.code, errorResult.code)) return false;
        if (!Intrinsics.areEqual(this.message, errorResult.message)) return false;
        if (this.retryable != errorResult.retryable) return false;
        return true;
    }

    public final int hashCode() {
        int result = G.h_2.d(this.code.hashCode() * 31, 31, this.message);
        // The boolean's hash is added last, so two errors that differ only in retryable get
        // different hashes.
        return Boolean.hashCode(this.retryable) + result;
    }

    public final String toString() {
        // Prints as Error(...), not as the class name.
        return "Error(code=" + this.code + ", message=" + this.message + ", retryable=" + this.retryable + ')';
    }
}

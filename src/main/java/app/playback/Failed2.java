/*
 * Failure action holding a message and an optional diagnostic. The one-argument constructor leaves
 * the diagnostic null. Equality and hashing use both fields, so two failures with the same message
 * but different diagnostics are not equal.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class Failed2 extends PlaybackAction {
    public final OpenDiagnostic diagnostic;
    public final String message;

    public Failed2(String str) {
        this.message = str;
        this.diagnostic = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed2)) {
            return false;
        }
        Failed2 failed2 = (Failed2) obj;
        return Intrinsics.areEqual(this.message, failed2.message) && Intrinsics.areEqual(this.diagnostic, failed2.diagnostic);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combine, and a null diagnostic adds 0. For example,
        // Failed2("x") hashes as "x".hashCode() * 31.
        int hashCode = this.message.hashCode() * 31;
        OpenDiagnostic openDiagnostic = this.diagnostic;
        return hashCode + (openDiagnostic == null ? 0 : openDiagnostic.hashCode());
    }

    @Override
    public final String toString() {
        // Prints with the label Failed(...), not Failed2.
        return "Failed(message=" + this.message + ", diag=" + this.diagnostic + ")";
    }

    public Failed2(String str, OpenDiagnostic openDiagnostic) {
        this.message = str;
        this.diagnostic = openDiagnostic;
    }
}

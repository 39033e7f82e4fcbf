/*
 * Failure variant of the load state held in LoadController.state, carrying the error text to show.
 * Equality and hash depend only on message, so two failures with the same text compare equal.
 */
package app.remote2;


import kotlin.jvm.internal.Intrinsics;
public final class FailedState extends common.ByteUtilsKt {
    public final String message;

    public FailedState(final String message) {
        super(0);
        // Rejects null before assignment, which is why hashCode can call message.hashCode()
        // without a null check.
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedState)) {
            return false;
        }
        final FailedState that = (FailedState) other;
        return Intrinsics.areEqual(this.message, that.message);
    }

    @Override
    public int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Failed(message="), this.message, ")");
    }
}

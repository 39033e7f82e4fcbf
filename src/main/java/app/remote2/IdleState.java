/*
 * Idle variant of the load state; LoadController starts in one that carries a hint. Equality and
 * hash use only hint.
 */
package app.remote2;


import kotlin.jvm.internal.Intrinsics;
public final class IdleState extends common.ByteUtilsKt {
    public final String hint;

    public IdleState(final String hint) {
        super(0);
        // hint may be null: areEqual treats two nulls as equal, and hashCode maps null to 0.
        this.hint = hint;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IdleState)) {
            return false;
        }
        final IdleState that = (IdleState) other;
        return Intrinsics.areEqual(this.hint, that.hint);
    }

    @Override
    public int hashCode() {
        final String hint = this.hint;
        return hint == null ? 0 : hint.hashCode();
    }

    @Override
    public String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Idle(hint="), this.hint, ")");
    }
}

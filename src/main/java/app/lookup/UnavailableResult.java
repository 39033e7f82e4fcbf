/*
 * Lookup outcome carrying a server message; ResultApplier sets UNAVAILABLE, copies the message
 * into errorMessage and keeps the tick running. Equality and hashing use the message alone.
 */
package app.lookup;

import kotlin.jvm.internal.Intrinsics;

public final class UnavailableResult extends LookupResult {
    public final String message;

    public UnavailableResult(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UnavailableResult)) {
            return false;
        }
        UnavailableResult other = (UnavailableResult) o;
        if (!Intrinsics.areEqual(message, other.message)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return message.hashCode();
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Unavailable(message="), message, ")");
    }
}

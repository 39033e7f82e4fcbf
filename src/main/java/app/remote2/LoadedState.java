/*
 * Success variant of the load state, holding the fetched share list. Two instances are equal when
 * their lists are equal element by element, per List.equals, and they hash by List.hashCode.
 */
package app.remote2;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class LoadedState extends common.ByteUtilsKt {
    public final List shares;

    public LoadedState(final List shares) {
        super(0);
        // The list is stored as given, without copying or a null check.
        this.shares = shares;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadedState)) {
            return false;
        }
        final LoadedState that = (LoadedState) other;
        return Intrinsics.areEqual(this.shares, that.shares);
    }

    @Override
    public int hashCode() {
        return this.shares.hashCode();
    }

    @Override
    public String toString() {
        return "Loaded(shares=" + this.shares + ")";
    }
}

/*
 * Immutable pair of token lists. submitted holds tokens whose lookup reached a terminal result,
 * and pending holds tokens still awaiting lookup. RetryCollector loads this pair from the
 * repository, passes it through TokenLookup.truncateBatch, and saves a new pair after each pass.
 */
package app.collect;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class EnqueueState {
    public final List submitted;
    public final List pending;

    public EnqueueState(List submitted, List pending) {
        // Both lists are required to be non-null, so every later read of submitted or pending can
        // skip null checks.
        Intrinsics.checkNotNullParameter(submitted, "submitted");
        Intrinsics.checkNotNullParameter(pending, "pending");
        this.submitted = submitted;
        this.pending = pending;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnqueueState)) return false;
        EnqueueState enqueueState = (EnqueueState) o;
        if (!Intrinsics.areEqual(this.submitted, enqueueState.submitted)) return false;
        if (!Intrinsics.areEqual(this.pending, enqueueState.pending)) return false;
        return true;
    }

    public final int hashCode() {
        // Equals 31 * submitted.hashCode() + pending.hashCode(), which follows the field order
        // used in equals.
        return this.pending.hashCode() + (this.submitted.hashCode() * 31);
    }

    public final String toString() {
        return "EnqueueState(submitted=" + this.submitted + ", pending=" + this.pending + ')';
    }

    /**
     * The no-argument form starts with two empty lists.
     */
    public EnqueueState() {
        this(CollectionsKt.emptyList(), CollectionsKt.emptyList());
    }
}

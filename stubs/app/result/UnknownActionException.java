// Stand-in: kotlin.NoWhenBranchMatchedException under the readable alias app.result.UnknownActionException; extends the real one.
package app.result;

import kotlin.NoWhenBranchMatchedException;

public final class UnknownActionException extends NoWhenBranchMatchedException {
    public UnknownActionException() {
    }
}

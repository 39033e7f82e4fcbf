// Stand-in: kotlin.NoWhenBranchMatchedException under the readable alias app.lang.UnknownActionException; extends the real one.
package app.lang;

import kotlin.NoWhenBranchMatchedException;

public final class UnknownActionException extends NoWhenBranchMatchedException {
    public UnknownActionException() {
    }
}

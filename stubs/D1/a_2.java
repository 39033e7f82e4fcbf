// Stand-in: kotlin.NoWhenBranchMatchedException under its shrunk name D1.a_2; extends the real one.
package D1;

import kotlin.NoWhenBranchMatchedException;

public final class a_2 extends NoWhenBranchMatchedException {
    public a_2() {
    }
}

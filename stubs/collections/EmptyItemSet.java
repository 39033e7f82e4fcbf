// Stand-in: kotlin.collections.EmptySet under the readable alias collections.EmptyItemSet; INSTANCE is kotlin's emptySet().
package collections;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class EmptyItemSet {
    public static final Set INSTANCE = SetsKt.emptySet();

    private EmptyItemSet() {
    }
}

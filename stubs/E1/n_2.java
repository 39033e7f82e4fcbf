// Stand-in: kotlin.collections.CollectionsKt (MutableCollectionsJVM) under its shrunk name E1.n_2; hands on to kotlin-stdlib.
package E1;

import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class n_2 {
    private n_2() {
    }

    /** sortWith(comparator) */
    public static void O(Comparator comparator, List list) {
        CollectionsKt.sortWith(list, comparator);
    }
}

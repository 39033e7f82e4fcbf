// Stand-in: kotlin.collections.CollectionsKt (__CollectionsKt) under its shrunk name E1.j_2; hands on to kotlin-stdlib.
package E1;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    /** listOf(vararg elements) */
    public static List K(Object[] elements) {
        return elements.length > 0 ? ArraysKt.asList(elements) : CollectionsKt.emptyList();
    }

    /** throwIndexOverflow */
    public static void M() {
        CollectionsKt.throwIndexOverflow();
    }
}

// Stand-in: kotlin.collections.CollectionsKt (__IterablesKt) under its shrunk name E1.k_2; hands on to kotlin-stdlib.
package E1;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    /** collectionSizeOrDefault(10) */
    public static int N(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}

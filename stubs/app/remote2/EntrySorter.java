// Stand-in: kotlin's sortedWith(compareBy(first, second)) as R8 outlined it under the readable name app.remote2.EntrySorter; hands on to kotlin-stdlib.
package app.remote2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class EntrySorter {
    private EntrySorter() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List sort(Iterable items, Function1 first, Function1 second) {
        return CollectionsKt.sortedWith(items, ComparisonsKt.compareBy(new Function1[]{first, second}));
    }
}

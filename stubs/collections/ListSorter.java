// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.ListSorter; the same statics as collections.ListUtils.
package collections;

public final class ListSorter extends collections.ListUtils {
    private ListSorter() {
    }
}

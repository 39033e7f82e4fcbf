// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.ListHelpers; the same statics as collections.ListUtils.
package collections;

public final class ListHelpers extends collections.ListUtils {
    private ListHelpers() {
    }
}

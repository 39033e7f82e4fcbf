// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias app.collections.ListIndices; the same statics as collections.ListUtils.
package app.collections;

public final class ListIndices extends collections.ListUtils {
    private ListIndices() {
    }
}

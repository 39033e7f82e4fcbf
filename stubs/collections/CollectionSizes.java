// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.CollectionSizes; the same statics as collections.ListUtils.
package collections;

public final class CollectionSizes extends collections.ListUtils {
    private CollectionSizes() {
    }
}

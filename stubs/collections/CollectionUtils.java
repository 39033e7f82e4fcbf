// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.CollectionUtils; the same statics as collections.ListUtils.
package collections;

public final class CollectionUtils extends collections.ListUtils {
    private CollectionUtils() {
    }
}

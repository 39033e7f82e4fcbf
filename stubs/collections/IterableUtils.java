// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.IterableUtils; the same statics as collections.ListUtils.
package collections;

public final class IterableUtils extends collections.ListUtils {
    private IterableUtils() {
    }
}

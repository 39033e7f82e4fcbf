// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.ArrayUtils; the same statics as collections.ListUtils.
package collections;

public final class ArrayUtils extends collections.ListUtils {
    private ArrayUtils() {
    }
}

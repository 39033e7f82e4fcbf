// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.ArraySupport; the same statics as collections.ListUtils.
package collections;

public final class ArraySupport extends collections.ListUtils {
    private ArraySupport() {
    }
}

// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.ArrayCopyUtil; the same statics as collections.ListUtils.
package collections;

public final class ArrayCopyUtil extends collections.ListUtils {
    private ArrayCopyUtil() {
    }
}

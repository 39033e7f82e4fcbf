// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collection.ArrayCopyUtil; the same statics as collections.ListUtils.
package collection;

public final class ArrayCopyUtil extends collections.ListUtils {
    private ArrayCopyUtil() {
    }
}

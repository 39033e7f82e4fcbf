// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias app.collections.ArrayCopyUtil; the same statics as collections.ListUtils.
package app.collections;

public final class ArrayCopyUtil extends collections.ListUtils {
    private ArrayCopyUtil() {
    }
}

// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias app.collections.ArraysKt; the same statics as collections.ListUtils.
package app.collections;

public final class ArraysKt extends collections.ListUtils {
    private ArraysKt() {
    }
}

// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.Sets; the same statics as collections.ListUtils.
package collections;

public final class Sets extends collections.ListUtils {
    private Sets() {
    }
}

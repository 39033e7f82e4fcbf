// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.Lists; the same statics as collections.ListUtils.
package collections;

public final class Lists extends collections.ListUtils {
    private Lists() {
    }
}

// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias app.collections.ListUtils; the same statics as collections.ListUtils.
package app.collections;

public final class ListUtils extends collections.ListUtils {
    private ListUtils() {
    }
}

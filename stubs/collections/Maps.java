// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias collections.Maps; the same statics as collections.ListUtils.
package collections;

public final class Maps extends collections.ListUtils {
    private Maps() {
    }
}

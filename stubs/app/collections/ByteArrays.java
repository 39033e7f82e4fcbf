// Stand-in: kotlin.collections helpers (CollectionsKt / ArraysKt / MapsKt) under the readable alias app.collections.ByteArrays; the same statics as collections.ListUtils.
package app.collections;

public final class ByteArrays extends collections.ListUtils {
    private ByteArrays() {
    }
}

// Stand-in: kotlin.collections.ArrayDeque under the readable alias app.collections.Deque; the same type as collections.Deque.
package app.collections;

public final class Deque<E> extends collections.Deque<E> {
    public Deque() {
    }
}

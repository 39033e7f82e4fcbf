// Stand-in: kotlin.collections.ArrayDeque under the readable alias collections.Deque (also the base of app.collections.Deque); the same type as collections.ArrayDeque.
package collections;

public class Deque<E> extends ArrayDeque<E> {
    public Deque() {
    }
}

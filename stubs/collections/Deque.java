// Stand-in: kotlin.collections.ArrayDeque under the readable alias collections.Deque (also the base of app.collections.Deque); hands on to kotlin-stdlib.
package collections;

import java.util.AbstractList;
import java.util.RandomAccess;
import kotlin.collections.ArrayDeque;

/**
 * Hands each call to a kotlin ArrayDeque it owns; unlike that class, it offers no addFirst,
 * removeFirst or first.
 */
public class Deque<E> extends AbstractList<E> implements RandomAccess {
    private final ArrayDeque<E> deque = new ArrayDeque<>();

    public Deque() {
    }

    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public int size() {
        return deque.size();
    }

    @Override
    public E set(int index, E element) {
        return deque.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
    }

    @Override
    public E remove(int index) {
        return deque.remove(index);
    }

    @Override
    public void clear() {
        deque.clear();
    }

    public void addLast(E element) {
        deque.addLast(element);
    }

    public E removeLast() {
        return deque.removeLast();
    }

    public E last() {
        return deque.last();
    }
}

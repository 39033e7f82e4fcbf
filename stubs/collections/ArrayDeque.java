// Stand-in: kotlin.collections.ArrayDeque under the readable alias collections.ArrayDeque (its size also as the public field size; the base of collections.Deque); hands on to kotlin-stdlib.
package collections;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayDeque<E> extends AbstractList<E> implements RandomAccess {
    private final kotlin.collections.ArrayDeque<E> deque = new kotlin.collections.ArrayDeque<>();
    public int size;

    public ArrayDeque() {
    }

    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public E set(int index, E element) {
        return deque.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
        size = deque.size();
    }

    @Override
    public E remove(int index) {
        E removed = deque.remove(index);
        size = deque.size();
        return removed;
    }

    @Override
    public void clear() {
        deque.clear();
        size = 0;
    }

    public void addLast(E element) {
        deque.addLast(element);
        size = deque.size();
    }

    public E removeFirst() {
        E removed = deque.removeFirst();
        size = deque.size();
        return removed;
    }

    public E removeLast() {
        E removed = deque.removeLast();
        size = deque.size();
        return removed;
    }

    public E last() {
        return deque.last();
    }
}

// Stand-in: kotlin.collections.ArrayDeque under its shrunk name E1.g_2 (size = c, a() = getSize).
package E1;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

public final class g_2 extends AbstractList implements RandomAccess {
    private int head;
    private Object[] elementData = new Object[0];
    public int c;

    /** getSize */
    public int a() {
        return c;
    }

    @Override
    public int size() {
        return c;
    }

    private int internalIndex(int index) {
        int i = head + index;
        return i >= elementData.length ? i - elementData.length : i;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= elementData.length) {
            return;
        }
        Object[] newData = new Object[Math.max(minCapacity, Math.max(10, elementData.length + (elementData.length >> 1)))];
        for (int i = 0; i < c; i++) {
            newData[i] = elementData[internalIndex(i)];
        }
        elementData = newData;
        head = 0;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= c) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + c);
        }
        return elementData[internalIndex(index)];
    }

    @Override
    public Object set(int index, Object element) {
        Object old = get(index);
        elementData[internalIndex(index)] = element;
        return old;
    }

    public void addFirst(Object element) {
        ensureCapacity(c + 1);
        head = head == 0 ? elementData.length - 1 : head - 1;
        elementData[head] = element;
        c++;
        modCount++;
    }

    public void addLast(Object element) {
        ensureCapacity(c + 1);
        elementData[internalIndex(c)] = element;
        c++;
        modCount++;
    }

    public Object removeFirst() {
        if (c == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Object element = elementData[head];
        elementData[head] = null;
        head = head + 1 == elementData.length ? 0 : head + 1;
        c--;
        modCount++;
        return element;
    }

    public Object removeLast() {
        if (c == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        int last = internalIndex(c - 1);
        Object element = elementData[last];
        elementData[last] = null;
        c--;
        modCount++;
        return element;
    }

    @Override
    public void add(int index, Object element) {
        if (index < 0 || index > c) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + c);
        }
        if (index == c) {
            addLast(element);
            return;
        }
        if (index == 0) {
            addFirst(element);
            return;
        }
        Object[] items = toArray();
        Object[] newItems = new Object[items.length + 1];
        System.arraycopy(items, 0, newItems, 0, index);
        newItems[index] = element;
        System.arraycopy(items, index, newItems, index + 1, items.length - index);
        replaceAll(newItems);
    }

    /**
     * With an empty deque, remove(0) and remove(-1) reach removeFirst or removeLast and throw
     * NoSuchElementException in this stub. Kotlin's ArrayDeque.removeAt checks the index first and
     * throws IndexOutOfBoundsException instead.
     */
    @Override
    public Object remove(int index) {
        if (index == 0) {
            return removeFirst();
        }
        if (index == c - 1) {
            return removeLast();
        }
        Object old = get(index);
        Object[] items = toArray();
        Object[] newItems = new Object[items.length - 1];
        System.arraycopy(items, 0, newItems, 0, index);
        System.arraycopy(items, index + 1, newItems, index, items.length - index - 1);
        replaceAll(newItems);
        return old;
    }

    private void replaceAll(Object[] items) {
        elementData = Arrays.copyOf(items, Math.max(items.length, 10));
        head = 0;
        c = items.length;
        modCount++;
    }
}

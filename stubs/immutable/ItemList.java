// Stand-in: Guava's RegularImmutableList (elements = array, size) under the readable alias immutable.ItemList; an immutable.FrozenList.
package immutable;

public class ItemList<E> extends FrozenList<E> {
    public final Object[] array;
    public final int size;

    ItemList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return (E) array[index];
    }

    @Override
    public int size() {
        return size;
    }
}

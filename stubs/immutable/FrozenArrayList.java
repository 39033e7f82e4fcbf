// Stand-in: Guava's RegularImmutableList under the readable alias immutable.FrozenArrayList (EMPTY = ImmutableList.of()); the same type as immutable.ItemList.
package immutable;

public final class FrozenArrayList<E> extends ItemList<E> {
    public static final FrozenArrayList EMPTY = new FrozenArrayList<>(new Object[0], 0);

    FrozenArrayList(Object[] array, int size) {
        super(array, size);
    }
}

// Stand-in: Guava's ImmutableList under the readable alias immutable.FrozenList (the base of immutable.ItemList / FrozenArrayList): an unmodifiable List.
package immutable;

import java.util.AbstractList;
import java.util.RandomAccess;

public abstract class FrozenList<E> extends AbstractList<E> implements RandomAccess {
    FrozenList() {
    }

    /** ImmutableList.of(...) */
    @SafeVarargs
    public static <E> FrozenArrayList<E> of(E... elements) {
        for (E element : elements) {
            if (element == null) {
                throw new NullPointerException("at index " + java.util.Arrays.asList(elements).indexOf(null));
            }
        }
        return new FrozenArrayList<>(elements.clone(), elements.length);
    }
}

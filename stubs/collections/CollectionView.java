// Stand-in: kotlin.collections.AbstractMutableCollection (the owner named in a collection's toString) under the readable alias collections.CollectionView; a type only.
package collections;

import java.util.Collection;

public interface CollectionView extends Collection {
}

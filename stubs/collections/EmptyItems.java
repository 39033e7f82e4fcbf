// Stand-in: kotlin.collections.EmptyList under the readable alias collections.EmptyItems (INSTANCE = collections.EmptyItemList.INSTANCE).
package collections;

import java.util.List;

public final class EmptyItems {
    public static final List INSTANCE = EmptyItemList.INSTANCE;

    private EmptyItems() {
    }
}

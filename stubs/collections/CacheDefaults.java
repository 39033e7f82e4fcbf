// Stand-in: kotlin.collections.emptyList() under the readable alias collections.CacheDefaults (EMPTY = DEFAULT = collections.EmptyItemList.INSTANCE).
package collections;

import java.util.List;

public final class CacheDefaults {
    public static final List EMPTY = EmptyItemList.INSTANCE;
    public static final List DEFAULT = EmptyItemList.INSTANCE;

    private CacheDefaults() {
    }
}

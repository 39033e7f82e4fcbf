// Stand-in: kotlin.collections.EmptyList under the readable alias app.collections.CacheDefaults; an empty list like collections.EmptyItemList.
package app.collections;

public final class CacheDefaults extends collections.EmptyItemList {
    public static final CacheDefaults EMPTY_LIST = new CacheDefaults();

    private CacheDefaults() {
    }
}

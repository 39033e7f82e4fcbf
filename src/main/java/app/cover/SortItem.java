package app.cover;

/** A map value ordered by its sort key (PostComposer mode 1 sorts entries by it, largest first). */
public final class SortItem {
    public final Comparable sortKey;

    public SortItem(Comparable sortKey) {
        this.sortKey = sortKey;
    }
}

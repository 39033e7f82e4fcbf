/*
 * Immutable value for one source row, compared and hashed on all five fields. id and title must be
 * non-null, while detail may be null.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import app.lookup.ProviderHelpers;
import app.common.Counts;

/** One row of the source sheet: an id and title, a detail line, and whether the row is local and selected. */
public final class SourceRow {
    public final String id;
    public final String title;
    public final String detail;
    public final boolean local;
    public final boolean selected;

    public SourceRow(String id, String title, String detail, boolean local, boolean selected) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.local = local;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "SourceRow(id=" + id + ", title=" + title + ", detail=" + this.detail + ", local=" + local + ", selected=" + selected + ")";
    }

    @Override
    public int hashCode() {
        // The hash folds id, title, detail, local and selected in that order with multiplier 31,
        // the same fields equals compares.
        int hash = ProviderHelpers.combineHash(
                Counts.mixHash(Counts.mixHash(id.hashCode() * 31, 31, title), 31, detail), 31, local);
        return Boolean.hashCode(selected) + hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SourceRow)) return false;
        SourceRow o = (SourceRow) other;
        // detail is compared with a null-tolerant equals because it is the only nullable field.
        return Intrinsics.areEqual(id, o.id) && Intrinsics.areEqual(title, o.title) && java.util.Objects.equals(detail, o.detail) && local == o.local && selected == o.selected;
    }
}

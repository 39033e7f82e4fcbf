/*
 * Pairs a subtitle name with its list of cues and compares instances by both fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class LoadedSubtitle {
    public final List cues;
    public final String name;

    public LoadedSubtitle(String str, List list) {
        this.name = str;
        this.cues = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadedSubtitle)) {
            return false;
        }
        LoadedSubtitle loadedSubtitle = (LoadedSubtitle) obj;
        if (!Intrinsics.areEqual(this.name, loadedSubtitle.name) || !Intrinsics.areEqual(this.cues, loadedSubtitle.cues)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes name.hashCode() * 31 + cues.hashCode(), which dereferences both fields, so both
        // must be non-null to hash, while equals accepts nulls.
        return this.cues.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "LoadedSubtitle(name=" + this.name + ", cues=" + this.cues + ")";
    }
}

/*
 * Immutable snapshot of the source panel, compared and hashed on all six fields. local must be
 * non-null, because hashCode and equals call it directly. The header, online row and encoding row
 * may each be null.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import app.lookup.ProviderHelpers;

import java.util.ArrayList;

/** State of the source panel: the local header and rows, the online row, the encoding row and two note flags. */
public final class SourceState {
    public final String localHeader;
    public final ArrayList local;
    public final SourceRow online;
    public final String encodingRow;
    public final boolean garbled;
    public final boolean assNote;

    public SourceState(String localHeader, ArrayList local, SourceRow online, String encodingRow, boolean garbled, boolean assNote) {
        this.localHeader = localHeader;
        this.local = local;
        this.online = online;
        this.encodingRow = encodingRow;
        this.garbled = garbled;
        this.assNote = assNote;
    }

    @Override
    public String toString() {
        return "SourceState(localHeader=" + localHeader + ", local=" + local + ", online=" + online + ", encodingRow=" + encodingRow + ", garbled=" + garbled + ", assNote=" + assNote + ")";
    }

    @Override
    public int hashCode() {
        int hash = (localHeader == null ? 0 : localHeader.hashCode()) * 31;
        // ArrayList hashes its elements in order, so the same rows in a different order usually
        // give a different hash.
        hash = (local.hashCode() + hash) * 31;
        hash = (hash + (online == null ? 0 : online.hashCode())) * 31;
        // The two flags come last: garbled through combineHash and assNote added at the end. Null
        // strings and rows contribute 0.
        hash = ProviderHelpers.combineHash((hash + (encodingRow == null ? 0 : encodingRow.hashCode())) * 31, 31, garbled);
        return Boolean.hashCode(assNote) + hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SourceState)) return false;
        SourceState o = (SourceState) other;
        // The local lists match only with equal elements in the same order. Each SourceRow is
        // compared on all of its own fields.
        return Intrinsics.areEqual(localHeader, o.localHeader) && local.equals(o.local)
            && Intrinsics.areEqual(online, o.online) && Intrinsics.areEqual(encodingRow, o.encodingRow)
            && garbled == o.garbled && assNote == o.assNote;
    }
}

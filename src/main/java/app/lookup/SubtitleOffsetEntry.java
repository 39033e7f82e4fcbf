/*
 * An immutable record of one subtitle's timing offset, keyed in OffsetCache by subtitleId and fp.
 * It holds the offset, the base offset, the last change time, and flags for sync and deletion.
 * Both the mask constructor and copy$default take a bit mask that decides which arguments are used
 * and which defaults or old values are kept.
 */
package app.lookup;

import hashing.HashHelpers;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleOffsetEntry {
    public final long baseMs;
    public final boolean deleted;
    public final String fp;
    public final long offsetMs;
    public final boolean synced;
    public final String subtitleId;
    public final long updatedAt;

    public SubtitleOffsetEntry(String subtitleId, String fp, long offsetMs, long baseMs, long updatedAt, boolean synced, int mask) {
        // Bit 32 forces synced to false, and deleted is always false here. For example, mask 96
        // (64 + 32) gives an unsynced live entry, while mask 64 keeps the synced value that was
        // passed in.
        this(subtitleId, fp, offsetMs, baseMs, updatedAt, (mask & 32) != 0 ? false : synced, false);
    }

    public SubtitleOffsetEntry(String subtitleId, String fp, long offsetMs, long baseMs, long updatedAt, boolean synced, boolean deleted) {
        Intrinsics.checkNotNullParameter(subtitleId, "subtitleId");
        this.subtitleId = subtitleId;
        this.fp = fp;
        this.offsetMs = offsetMs;
        this.baseMs = baseMs;
        this.updatedAt = updatedAt;
        this.synced = synced;
        this.deleted = deleted;
    }

    // bit 16 of the mask keeps the old updatedAt, bit 64 the old deleted flag
    public static SubtitleOffsetEntry copy$default(SubtitleOffsetEntry source, long updatedAt, boolean synced, boolean deleted, int mask) {
        // Mask 95 has bits 16 and 64 set, so the copy keeps updatedAt and deleted and changes only
        // synced. Mask 15 has neither bit, so both values come from the arguments.
        long newUpdatedAt = (mask & 16) != 0 ? source.updatedAt : updatedAt;
        boolean newDeleted = (mask & 64) != 0 ? source.deleted : deleted;
        String subtitleId = source.subtitleId;
        Intrinsics.checkNotNullParameter(subtitleId, "subtitleId");
        String fp = source.fp;
        Intrinsics.checkNotNullParameter(fp, "fp");
        // offsetMs and baseMs are always taken from source.
        return new SubtitleOffsetEntry(subtitleId, fp, source.offsetMs, source.baseMs, newUpdatedAt, synced, newDeleted);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubtitleOffsetEntry)) {
            return false;
        }
        SubtitleOffsetEntry other = (SubtitleOffsetEntry) obj;
        String otherId = other.subtitleId;
        String ownId = this.subtitleId;
        if (!Intrinsics.areEqual(ownId, otherId)) {
            return false;
        }
        String ownFp = this.fp;
        String otherFp = other.fp;
        // All seven fields are compared, so entries that differ only in synced or updatedAt are
        // not equal.
        return Intrinsics.areEqual(ownFp, otherFp) && this.offsetMs == other.offsetMs && this.baseMs == other.baseMs && this.updatedAt == other.updatedAt && this.synced == other.synced && this.deleted == other.deleted;
    }

    @Override
    public final int hashCode() {
        // Folds exactly the fields that equals compares, in declaration order with multiplier 31.
        // deleted is added last without a multiplier.
        int partial = ProviderHelpers.combineHash(HashHelpers.combineLong(HashHelpers.combineLong(HashHelpers.combineLong(HashHelpers.combineString(this.subtitleId.hashCode() * 31, 31, this.fp), 31, this.offsetMs), 31, this.baseMs), 31, this.updatedAt), 31, this.synced);
        return Boolean.hashCode(this.deleted) + partial;
    }

    @Override
    public final String toString() {
        return "Entry(subtitleId=" + this.subtitleId + ", fp=" + this.fp + ", offsetMs=" + this.offsetMs + ", baseMs=" + this.baseMs + ", updatedAt=" + this.updatedAt + ", synced=" + this.synced + ", deleted=" + this.deleted + ")";
    }
}

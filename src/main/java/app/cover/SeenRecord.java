/*
 * Value pair of a rank and a timestamp. equals and hashCode use both fields, and toString prints
 * them as "Seen(rank, at)".
 */
package app.cover;

public final class SeenRecord {
    public final int rank;
    public final long timestamp;

    public SeenRecord(int rank, long timestamp) {
        this.rank = rank;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SeenRecord)) return false;
        SeenRecord seenRecord = (SeenRecord) obj;
        if (this.rank != seenRecord.rank) return false;
        if (this.timestamp != seenRecord.timestamp) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // With rank 2 and timestamp 0, this gives 0 + 2*31 = 62.
        return Long.hashCode(this.timestamp) + (Integer.hashCode(this.rank) * 31);
    }

    @Override
    public final String toString() {
        return "Seen(rank=" + this.rank + ", at=" + this.timestamp + ")";
    }
}

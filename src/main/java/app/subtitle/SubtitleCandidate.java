/*
 * Describes one subtitle file offered for a video: its name, size, rank and language, plus a
 * mutable source. Equality and hashing use only the four final fields.
 */
package app.subtitle;

public final class SubtitleCandidate {
    public final String name;
    public final long size;
    public final int rank;
    public final String language;
    /** Where a file added on load was read from, so its row reloads it there; null for a row found beside the video. */
    public Q1.a_2 source;

    /**
     * Parameters come in the order size, rank, name, language, unlike the field order.
     */
    public SubtitleCandidate(long size, int rank, String name, String language) {
        this.name = name;
        this.size = size;
        this.rank = rank;
        this.language = language;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubtitleCandidate)) return false;
        SubtitleCandidate that = (SubtitleCandidate) o;
        // source is not compared, so two rows with the same fields but different sources are
        // equal.
        if (!name.equals(that.name)) return false;
        if (size != that.size) return false;
        if (rank != that.rank) return false;
        return language.equals(that.language);
    }

    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + Long.hashCode(size);
        result = 31 * result + rank;
        result = 31 * result + language.hashCode();
        return result;
    }

    @Override public String toString() {
        return "Candidate(name=" + name + ", size=" + size + ", rank=" + rank
                + ", language=" + language + ")";
    }
}

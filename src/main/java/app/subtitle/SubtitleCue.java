package app.subtitle;

import java.util.Objects;

/** One subtitle cue: shown from {@code start} (inclusive) to {@code end} (exclusive), in ms. */
public final class SubtitleCue {
    public final long start;
    public final long end;
    public final String text;

    public SubtitleCue(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SubtitleCue)) return false;
        SubtitleCue other = (SubtitleCue) obj;
        return this.start == other.start && this.end == other.end && Objects.equals(this.text, other.text);
    }

    @Override
    public final int hashCode() {
        return (((Long.hashCode(this.start) * 31) + Long.hashCode(this.end)) * 31) + Objects.hashCode(this.text);
    }

    @Override
    public final String toString() {
        return "SubtitleCue(start=" + this.start + ", end=" + this.end + ", text=" + this.text + ")";
    }
}

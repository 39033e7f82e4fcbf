/*
 * An immutable value that describes one classified connection failure: its kind, a title, a hint
 * and the label of the edit action. equals compares all four fields, and hashCode mixes the same
 * fields, so instances can be compared and hashed by content.
 */
package app.media3;

import java.util.Objects;

import app.common.Counts;

public final class NasFailure {

    public final ConnectErrorKind kind;

    public final String title;
    public final String hint;

    public final String editLabel;

    public NasFailure(ConnectErrorKind kind, String title, String hint, String editLabel) {
        this.kind = kind;
        this.title = title;
        this.hint = hint;
        this.editLabel = editLabel;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NasFailure)) {
            return false;
        }
        NasFailure nasFailure = (NasFailure) obj;
        if (this.kind != nasFailure.kind) {
            return false;
        }
        if (!Objects.equals(this.title, nasFailure.title)) {
            return false;
        }
        if (!Objects.equals(this.hint, nasFailure.hint)) {
            return false;
        }
        if (!Objects.equals(this.editLabel, nasFailure.editLabel)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash runs kind, then title, then hint through Counts.hashString with multiplier 31,
        // and then adds the hash of editLabel. Objects that equals treats as equal therefore get
        // the same hash.
        return this.editLabel.hashCode() + Counts.hashString(Counts.hashString(this.kind.hashCode() * 31, 31, this.title), 31, this.hint);
    }

    public final String toString() {
        return "NasFailure(kind=" + this.kind + ", title=" + this.title + ", hint=" + this.hint + ", editLabel=" + this.editLabel + ")";
    }
}

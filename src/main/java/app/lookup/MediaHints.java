/*
 * Immutable pair of an optional lookup code and an optional cleaned title, compared and hashed by
 * value over both fields.
 */
package app.lookup;

import kotlin.jvm.internal.Intrinsics;

public final class MediaHints {
    public final String code;
    public final String title;

    public MediaHints(String code, String title) {
        this.code = code;
        this.title = title;
    }

    /**
     * Prefers code, then title, then the empty string; e.g. code null and title "My Clip" gives
     * "My Clip".
     */
    public final String getDisplayCode() {
        String text = this.code;
        if (text == null) {
            String fallback = this.title;

            text = fallback != null ? fallback : "";
        }
        return text;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaHints)) {
            return false;
        }
        MediaHints other = (MediaHints) o;
        String otherCode = other.code;
        if (!Intrinsics.areEqual(this.code, otherCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, other.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String code = this.code;
        // Null fields hash as 0, in line with the null-tolerant equals.
        int hash = (code == null ? 0 : code.hashCode()) * 31;
        String title = this.title;
        return hash + (title != null ? title.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "MediaHints(code=" + code + ", title=" + title + ")";
    }
}

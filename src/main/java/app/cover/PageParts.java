/*
 * Holds the three parts of one split URL as a value: two instances with equal parts are equal and
 * hash alike, so they can serve as map keys or set members.
 */
package app.cover;

import java.util.Objects;

/**
 * A URL split by UrlUtils.normalizeUrl: lower-case "scheme://authority", the path, and the query
 * with its leading '?' (empty when there is none).
 */
public final class PageParts {
    public final String origin;
    public final String path;
    public final String querySuffix;

    public PageParts(String origin, String path, String querySuffix) {
        this.origin = origin;
        this.path = path;
        this.querySuffix = querySuffix;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Also rejects null, since instanceof is false for it.
        if (!(obj instanceof PageParts)) return false;
        PageParts other = (PageParts) obj;
        // Objects.equals lets any part be null; two null parts count as equal.
        return Objects.equals(this.origin, other.origin)
                && Objects.equals(this.path, other.path)
                && Objects.equals(this.querySuffix, other.querySuffix);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields equals compares, so equal instances always share a hash.
        return Objects.hash(this.origin, this.path, this.querySuffix);
    }

    @Override
    public final String toString() {
        return "PageParts(origin=" + this.origin + ", path=" + this.path + ", querySuffix=" + this.querySuffix + ")";
    }
}

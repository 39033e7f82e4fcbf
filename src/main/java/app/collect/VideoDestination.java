/*
 * Destination carrying a video slug. Two VideoDestination objects are equal exactly when their
 * slugs match.
 */
package app.collect;



import kotlin.jvm.internal.Intrinsics;
public final class VideoDestination extends Destination {
    public final String slug;

    public VideoDestination(String slug) {
        this.slug = slug;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoDestination)) return false;
        VideoDestination videoDestination = (VideoDestination) o;
        if (!Intrinsics.areEqual(this.slug, videoDestination.slug)) return false;
        return true;
    }

    public final int hashCode() {
        // The hash is the slug's own hash, so slug must be non-null here, though equals accepts a
        // null slug.
        return this.slug.hashCode();
    }

    public final String toString() {
        return "Video(slug=" + this.slug + ')';
    }
}

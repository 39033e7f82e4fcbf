/*
 * Immutable description of what to play, compared and hashed on all five fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import app.lookup.MediaHints;
import app.media2.MediaProgressContext;

import app.common.Counts;

/**
 * What to play: the uri and title, plus an optional subtitle, lookup hints and media progress.
 */
public final class PlaySource {
    public final String uri;
    public final String title;
    public final LoadedSubtitle subtitle;
    public final MediaHints hints;
    public final MediaProgressContext mediaProgress;

    /** Nulls the subtitle when bit 4 of {@code defaults} is set and the hints when bit 8 is; no media progress. */
    public PlaySource(String uri, String title, LoadedSubtitle subtitle, MediaHints hints, int defaults) {
        // For example, defaults 4 drops only the subtitle, 8 drops only the hints, and 12 drops
        // both. Media progress is always null through this constructor.
        this(uri, title, (defaults & 4) != 0 ? null : subtitle, (defaults & 8) != 0 ? null : hints, null);
    }

    public PlaySource(String uri, String title,
                      LoadedSubtitle subtitle, MediaHints hints,
                      MediaProgressContext mediaProgress) {
        // uri and title are required and throw when null. The other three fields may be null.
        Intrinsics.checkNotNullParameter((Object) uri, "uri");
        Intrinsics.checkNotNullParameter((Object) title, "title");
        this.uri = uri; this.title = title; this.subtitle = subtitle; this.hints = hints; this.mediaProgress = mediaProgress;
    }

    @Override
    public String toString() {
        return "PlaySource(uri=" + uri + ", title=" + title + ", subtitle=" + subtitle + ", hints=" + hints + ", mediaProgress=" + mediaProgress + ")";
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in declaration order with a multiplier of 31, matching the
        // order equals compares them in.
        int hash = Counts.mixHash(uri.hashCode() * 31, 31, title);
        // A null optional field adds 0, so two sources that differ only in which optional field is
        // null can still collide.
        hash = (hash + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
        hash = (hash + (hints == null ? 0 : hints.hashCode())) * 31;
        return hash + (mediaProgress == null ? 0 : mediaProgress.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaySource)) return false;
        PlaySource o = (PlaySource) other;
        return Intrinsics.areEqual(uri, o.uri) && Intrinsics.areEqual(title, o.title)
            && Intrinsics.areEqual(subtitle, o.subtitle) && Intrinsics.areEqual(hints, o.hints)
            && Intrinsics.areEqual(mediaProgress, o.mediaProgress);
    }
}

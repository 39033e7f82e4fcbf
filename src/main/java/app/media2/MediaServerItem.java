/*
 * Immutable row of a library listing or search result. Besides identity, name and kind it holds a
 * playable flag, a tag matching getImageUrl's tag argument, series and episode numbering, and a
 * media source id and track list matching getSubtitle's arguments. Equality compares all eleven
 * fields, and hashCode tolerates null only where the field is nullable.
 */
package app.media2;

import java.util.List;
import java.util.Objects;

/** 媒体库浏览的「一条内容」──可能是文件夹也可能是一集剧集。 */
public final class MediaServerItem {
    public final String id;
    public final String name;
    public final ItemKind kind;
    public final String detail;
    /**
     * Stored separately from kind; nothing in this class derives one from the other.
     */
    public final boolean playable;
    /**
     * Nullable; suits the tag argument of MediaApi.getImageUrl, which returns null for a null tag.
     */
    public final String imageTag;
    public final String seriesName;
    /**
     * Integer rather than int, so null marks an absent number.
     */
    public final Integer seasonNumber;
    public final Integer episodeNumber;
    public final String mediaSourceId;
    /**
     * Compared with List.equals, so the same tracks in another order make two items unequal.
     */
    public final List subtitleTracks;

    public MediaServerItem(String id, String name, ItemKind kind, String detail, boolean playable, String imageTag, String seriesName, Integer seasonNumber, Integer episodeNumber, String mediaSourceId, List subtitleTracks) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.detail = detail;
        this.playable = playable;
        this.imageTag = imageTag;
        this.seriesName = seriesName;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.mediaSourceId = mediaSourceId;
        this.subtitleTracks = subtitleTracks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaServerItem)) return false;
        MediaServerItem they = (MediaServerItem) other;
        if (!Objects.equals(this.id, they.id)) return false;
        if (!Objects.equals(this.name, they.name)) return false;
        if (this.kind != they.kind) return false;
        if (!Objects.equals(this.detail, they.detail)) return false;
        if (this.playable != they.playable) return false;
        if (!Objects.equals(this.imageTag, they.imageTag)) return false;
        if (!Objects.equals(this.seriesName, they.seriesName)) return false;
        if (!Objects.equals(this.seasonNumber, they.seasonNumber)) return false;
        if (!Objects.equals(this.episodeNumber, they.episodeNumber)) return false;
        if (!Objects.equals(this.mediaSourceId, they.mediaSourceId)) return false;
        if (!Objects.equals(this.subtitleTracks, they.subtitleTracks)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // id, name, kind, detail and subtitleTracks must be non-null for hashCode; the other
        // object fields may be null.
        int result = this.id.hashCode();
        result = result * 31;
        result += this.name.hashCode();
        result = result * 31;
        result += this.kind.hashCode();
        result = result * 31;
        result += this.detail.hashCode();
        result = result * 31;
        result += Boolean.hashCode(this.playable);
        result = result * 31;
        result += (this.imageTag == null ? 0 : this.imageTag.hashCode());
        result = result * 31;
        result += (this.seriesName == null ? 0 : this.seriesName.hashCode());
        result = result * 31;
        result += (this.seasonNumber == null ? 0 : this.seasonNumber.hashCode());
        result = result * 31;
        result += (this.episodeNumber == null ? 0 : this.episodeNumber.hashCode());
        result = result * 31;
        result += (this.mediaSourceId == null ? 0 : this.mediaSourceId.hashCode());
        result = result * 31;
        result += this.subtitleTracks.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MediaServerItem(id=" + this.id + ", name=" + this.name + ", kind=" + this.kind + ", detail=" + this.detail + ", playable=" + this.playable + ", imageTag=" + this.imageTag + ", seriesName=" + this.seriesName + ", seasonNumber=" + this.seasonNumber + ", episodeNumber=" + this.episodeNumber + ", mediaSourceId=" + this.mediaSourceId + ", subtitleTracks=" + this.subtitleTracks + ")";
    }
}

/*
 * Immutable entry that DlnaClient.browse builds from one DIDL-Lite item or container; fields that
 * were absent or unparseable hold null or 0.
 */
package app.media2;

import java.util.Objects;

/**
 * 目录或媒体文件
 *
 * [isDirectory] 是否为目录（目录可继续浏览下钻）；[streamUrl] 文件的直链播放地址
 *（目录为空）；[mimeType] 由协议信息解析；[durationSec] 由时分秒格式换算的秒数。
 * [parentId] 父级 ObjectID，即浏览时传入的容器 ID。
 */
public final class Item {
    /**
     * The DIDL id attribute; browse never produces an Item whose id is blank.
     */
    public final String objectId;
    public final String parentId;
    /**
     * The trimmed title text; it may be empty but is never null when built by browse.
     */
    public final String title;
    public final boolean isDirectory;
    /**
     * Null for every directory, and for files whose first res value does not start with "http".
     */
    public final String streamUrl;
    /**
     * The third colon-separated field of protocolInfo, or null when that field is blank or "*".
     */
    public final String mimeType;
    /**
     * The res size attribute, or 0 when it is missing or does not parse as a long.
     */
    public final long size;
    /**
     * 0 when the duration is absent or has fewer than three colon-separated parts.
     */
    public final int durationSec;

    public Item(String objectId, String parentId, String title, boolean isDirectory, String streamUrl,
            String mimeType, long size, int durationSec) {
        this.objectId = objectId;
        this.parentId = parentId;
        this.title = title;
        this.isDirectory = isDirectory;
        this.streamUrl = streamUrl;
        this.mimeType = mimeType;
        this.size = size;
        this.durationSec = durationSec;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        return Objects.equals(objectId, other.objectId)
                && Objects.equals(parentId, other.parentId)
                && Objects.equals(title, other.title)
                && isDirectory == other.isDirectory
                && Objects.equals(streamUrl, other.streamUrl)
                && Objects.equals(mimeType, other.mimeType)
                && size == other.size
                && durationSec == other.durationSec;
    }

    @Override
    public final int hashCode() {
        // objectId and title are dereferenced directly, which browse allows because neither is
        // ever null there; the nullable fields contribute 0.
        int result = objectId.hashCode();
        result = result * 31 + (parentId == null ? 0 : parentId.hashCode());
        result = result * 31 + title.hashCode();
        result = result * 31 + Boolean.hashCode(isDirectory);
        result = result * 31 + (streamUrl == null ? 0 : streamUrl.hashCode());
        result = result * 31 + (mimeType == null ? 0 : mimeType.hashCode());
        result = result * 31 + Long.hashCode(size);
        result = result * 31 + Integer.hashCode(durationSec);
        return result;
    }

    @Override
    public final String toString() {
        return "Item(objectId=" + objectId + ", parentId=" + parentId + ", title=" + title + ", isDirectory="
                + isDirectory + ", streamUrl=" + streamUrl + ", mimeType=" + mimeType + ", size=" + size
                + ", durationSec=" + durationSec + ")";
    }
}

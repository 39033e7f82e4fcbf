/*
 * Immutable value naming the server, item, media source and play session that one playback's
 * progress reports refer to; equality and hashing cover all four fields, so it can serve as a map
 * or set key.
 */
package app.media2;

import java.util.Objects;

/** 进度上报所需的服务器侧标识（与一次播放对应）。 */
public final class MediaProgressContext {
    public final String serverId;
    public final String itemId;
    /**
     * The only field hashCode accepts as null; serverId, itemId and playSessionId must be non-null
     * before hashCode is called.
     */
    public final String mediaSourceId;
    public final String playSessionId;

    public MediaProgressContext(String serverId, String itemId, String mediaSourceId, String playSessionId) {
        this.serverId = serverId;
        this.itemId = itemId;
        this.mediaSourceId = mediaSourceId;
        this.playSessionId = playSessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof MediaProgressContext)) return false;
        MediaProgressContext they = (MediaProgressContext) other;
        if (!Objects.equals(this.serverId, they.serverId)) return false;
        if (!Objects.equals(this.itemId, they.itemId)) return false;
        if (!Objects.equals(this.mediaSourceId, they.mediaSourceId)) return false;
        if (!Objects.equals(this.playSessionId, they.playSessionId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.serverId.hashCode();
        result = result * 31;
        result += this.itemId.hashCode();
        result = result * 31;
        result += (this.mediaSourceId == null ? 0 : this.mediaSourceId.hashCode());
        result = result * 31;
        result += this.playSessionId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MediaProgressContext(serverId=" + this.serverId + ", itemId=" + this.itemId + ", mediaSourceId=" + this.mediaSourceId + ", playSessionId=" + this.playSessionId + ")";
    }
}

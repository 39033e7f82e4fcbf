/*
 * An immutable record of one queued operation: a kind, a video id, an on/off flag and a timestamp
 * in milliseconds. It is compared field by field and hashed from all four fields.
 */
package app.media3;

import java.util.Objects;

import app.common.Counts;
import app.lookup.ProviderHelpers;

public final class QueuedOp {

    public final String kind;

    public final String videoId;
    public final boolean on;

    public final long atMs;

    /**
     * atMs comes first here, although it is the last field declared.
     */
    public QueuedOp(long atMs, String kind, String videoId, boolean on) {
        this.kind = kind;
        this.videoId = videoId;
        this.on = on;
        this.atMs = atMs;
    }

    /**
     * Joins kind and videoId with a colon; kind "a" and id "v1", for example, give "a:v1". on and
     * atMs are left out, so two ops that differ only in those fields share a key.
     */
    public final String key() {
        return this.kind + ":" + this.videoId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueuedOp)) {
            return false;
        }
        QueuedOp queuedOp = (QueuedOp) obj;
        if (!Objects.equals(this.kind, queuedOp.kind)) {
            return false;
        }
        if (!Objects.equals(this.videoId, queuedOp.videoId)) {
            return false;
        }
        if (this.on != queuedOp.on) {
            return false;
        }
        if (this.atMs == queuedOp.atMs) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // kind, videoId and on are combined with multiplier 31, and then the hash of atMs is
        // added.
        int hash = ProviderHelpers.combineHash(Counts.hashString(this.kind.hashCode() * 31, 31, this.videoId), 31, this.on);
        return Long.hashCode(this.atMs) + hash;
    }

    public final String toString() {
        return "QueuedOp(kind=" + this.kind + ", videoId=" + this.videoId + ", on=" + this.on + ", atMs=" + this.atMs + ")";
    }
}

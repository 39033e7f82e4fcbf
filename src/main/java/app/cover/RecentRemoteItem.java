/*
 * Record of one played remote file, keyed by server id and path, with its name, size and play
 * time. equals compares all five fields; hashCode and toString also cover every field.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;

/** 最近播放的远程文件记录。 */
public final class RecentRemoteItem {

    public final long size;
    public final long playedAt;
    public final String serverId;
    public final String path;
    public final String name;


    /**
     * The two longs come first in the argument list, before the strings, so callers must pass size
     * before playedAt.
     */
    public RecentRemoteItem(long size, long playedAt, String serverId, String path, String name) {
        this.serverId = serverId;
        this.path = path;
        this.name = name;
        this.size = size;
        this.playedAt = playedAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecentRemoteItem)) {
            return false;
        }
        RecentRemoteItem other = (RecentRemoteItem) o;
        String serverId = other.serverId;
        // Strings are compared null-tolerantly and the longs by value; all five must agree.
        if (!Intrinsics.areEqual(this.serverId, serverId)) {
            return false;
        }
        if (!Intrinsics.areEqual(path, other.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        return playedAt == other.playedAt;
    }

    @Override
    public final int hashCode() {
        // serverId is dereferenced directly, so it must be non-null when hashing; path, name and
        // size are folded in with multiplier 31, and playedAt's hash is added last.
        int h = G.h_2.c(G.h_2.d(G.h_2.d(serverId.hashCode() * 31, 31, path),
                31, name), 31, size);
        return Long.hashCode(playedAt) + h;
    }

    @Override
    public final String toString() {
        return G.h_2.m(new StringBuilder("RecentRemote(serverId=").append(serverId).append(", path=")
                .append(path).append(", name=").append(name).append(", size=").append(size).append(", playedAt="),
                playedAt, ")");
    }
}

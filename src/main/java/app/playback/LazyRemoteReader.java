/*
 * RandomReader that opens its remote file on first use and keeps it in a holder shared through the
 * lock. The lock guards only the check-and-create step; the read itself runs outside the lock, so
 * readers sharing the holder reuse one handle.
 */
package app.playback;

import app.log.Logger2;
import app.remote2.RemoteFile2;
import app.ui.AccountSession;

import club.lorsaren.player.PlaybackController;

import kotlin.jvm.internal.Ref;

/**
 * 远端块读：首次读时才在锁内建一个独立连接，之后一直复用它。
 */
public final class LazyRemoteReader implements RandomReader {
    public final Object lock;
    public final Ref.ObjectRef holder;
    public final AccountSession info;
    public final PlaybackController player;
    public final String url;

    public LazyRemoteReader(Object lock, Ref.ObjectRef holder, AccountSession info, PlaybackController player, String url) {
        this.lock = lock;
        this.holder = holder;
        this.info = info;
        this.player = player;
        this.url = url;
    }

    @Override
    public int readAt(long offset, int length, byte[] buf) {
        RemoteFile2 remote;
        synchronized (lock) {
            remote = (RemoteFile2) holder.element;
            // Only the first caller finds the holder empty; later callers, including other readers
            // given the same lock and holder, reuse the stored handle.
            if (remote == null) {
                Logger2.info("remote", "块读 · 连接=seek · 新建独立 " + info.status + " 句柄");
                remote = (RemoteFile2) player.sourceOpener.lookup(url).c;
                // useSeekTimeout runs before the handle is published, so other readers never see it
                // unflushed.
                remote.useSeekTimeout();
                holder.element = remote;
            }
        }
        // remote is a local copy taken under the lock, so this read uses that handle even if
        // holder.element changes afterwards.
        return remote.readAt(offset, length, buf);
    }
}

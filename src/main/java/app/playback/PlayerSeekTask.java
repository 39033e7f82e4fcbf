/*
 * Task function with two uses, chosen by constructor. Mode 0 seeks a PlaybackController: it drops
 * stale requests, pauses and flushes audio, cancels prefetch and the block cache reader's pending
 * seek, and prefetches around the target. It then asks the native player to seek, falling back to
 * reopening the chunk at the target if prefetch or seek fails. seekEpoch is rechecked throughout,
 * so a newer seek makes an older one stop and leaves pendingSeekMs to it. Mode 1 reads bytes from
 * an smbj File into a buffer.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.media.AudioTrack;
import android.os.SystemClock;

import app.log.Logger2;
import app.ui.AccountSession;

import club.lorsaren.player.BlockCacheSource;
import club.lorsaren.player.NativePlayer;
import club.lorsaren.player.PlaybackController;

import com.hierynomus.smbj.share.File;


/**
 * Mode 0 seeks the player; mode 1 reads a chunk from an SMB file.
 */
public final class PlayerSeekTask implements Q1.l_2 {

    public final int mode;
    public final Object target;
    /**
     * Fields are reused across modes. In mode 0, startMs holds the generation token and generation
     * holds the seek epoch. In mode 1, offsetMs, startMs and generation are passed to File.read as
     * the file offset, buffer offset and length.
     */
    public final long offsetMs;
    public final int startMs;
    public final int generation;
    // Reads into the buffer from the file; returns the byte count, or -1 when nothing was read.
    public PlayerSeekTask(long offsetMs, byte[] buffer, int startMs, int generation) {
        this.mode = 1;
        this.target = buffer;
        this.offsetMs = offsetMs;
        this.startMs = startMs;
        this.generation = generation;
    }

    public PlayerSeekTask(PlaybackController playbackController, int startMs, int generation, long offsetMs) {
        this.mode = 0;
        this.target = playbackController;
        this.startMs = startMs;
        this.generation = generation;
        this.offsetMs = offsetMs;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.mode) {
            case 0:
                PlaybackController playback = (PlaybackController) this.target;
                int token = this.startMs;
                int epoch = this.generation;
                long positionMs = this.offsetMs;
                Intrinsics.checkNotNullParameter((TaskQueue) obj, "it");
                // Skipped when the token is stale, no native player exists, or seekEpoch has moved
                // past this task's epoch.
                if (!playback.isCurrentGeneration(token) || playback.nativePlayer == null || epoch != playback.seekEpoch) {
                    Logger2.info("player", "操作 拖动未执行 " + positionMs + " ms");
                    // Even when skipped, pendingSeekMs is cleared if this seek is still the
                    // newest, for example when only the token went stale.
                    if (epoch == playback.seekEpoch) {
                        playback.pendingSeekMs = -1L;
                    }
                } else {
                    Logger2.info("player", "操作 拖动 " + positionMs + " ms · " + PlaybackController.describePlayState(playback.audioTrack));
                    playback.lastSeekMs = positionMs;
                    AudioTrack audioTrack = playback.audioTrack;
                    // Play state 3 is AudioTrack.PLAYSTATE_PLAYING. The track is paused first
                    // because AudioTrack.flush only discards queued data on a paused or stopped
                    // track.
                    if (audioTrack != null && audioTrack.getPlayState() == 3) {
                        audioTrack.pause();
                    }
                    if (audioTrack != null) {
                        audioTrack.flush();
                    }
                    // The clock reset and the -1 report to the native player happen before the
                    // epoch recheck, so they run even for a seek that is then superseded.
                    playback.resetAudioClock();
                    NativePlayer nativePlayer = playback.nativePlayer;
                    if (nativePlayer != null) {
                        nativePlayer.reportAudioPlayed(-1L);
                    }
                    // seekEpoch is checked before and after prefetchForSeek; once it no longer
                    // matches, this task neither seeks nor reopens.
                    if (epoch == playback.seekEpoch) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        AccountSession session = playback.session;
                        BlockCacheSource reader = session != null ? (BlockCacheSource) session.listeners : null;
                        // readingNetwork only feeds the log line; it is true when the reader has a
                        // play fetch or seek fetch pending.
                        boolean readingNetwork = reader != null && (reader.playFetchPending || reader.seekFetchPending);
                        Logger2.info("player", "拖动到 " + positionMs + " ms · 代际 " + epoch + " · 网络读中=" + (readingNetwork ? "是" : "否"));
                        playback.cancelPrefetch();
                        if (reader != null) {
                            reader.logSeekCancel();
                        }
                        if (reader != null) {
                            reader.cancelStaleSeek();
                        }
                        // Order of outcomes: a changed epoch wins over a failed prefetch, which
                        // falls back to reopenChunk at the target. Only a successful prefetch goes
                        // on to nativePlayer.seek.
                        boolean ok = playback.prefetchForSeek(nativePlayer, positionMs, epoch);
                        if (epoch != playback.seekEpoch) {
                            Logger2.info("player", "拖动被更新的目标取代 " + positionMs + " ms（代际 " + epoch + "）");
                        } else if (!ok) {
                            Logger2.warn("player", org.bouncycastle.jcajce.provider.digest.a_2.c(positionMs, "拖动预取失败 · 改为整块重开到 ", " ms"), null);
                            playback.reopenChunk(positionMs, "预取失败");
                        } else {
                            boolean seeked = true;
                            if (nativePlayer != null) {
                                try {
                                    nativePlayer.seek(positionMs, false);
                                } catch (Throwable e) {
                                    seeked = false;
                                    Logger2.warn("player", "拖动失败 · 改为整块重开到 " + positionMs + " ms · " + e, null);
                                    playback.reopenChunk(positionMs, "拖动失败");
                                }
                            }
                            if (seeked) {
                                // Example: elapsedRealtime reads 10000 before prefetch and 10120
                                // after the seek call, so the log shows a 120 ms preparation.
                                long prepareMs = SystemClock.elapsedRealtime() - elapsedRealtime;
                                Logger2.info("player", "拖动已提交 " + positionMs + " ms · 准备 " + prepareMs + "ms · 代际 " + epoch);
                                playback.stalled = false;
                                // Posted with the same token only after a seek that did not throw.
                                playback.handler.post(new PlayerTask(playback, token, 4));
                            }
                        }
                    }
                    // Clear only if this task still owns the seek.
                    if (epoch == playback.seekEpoch) {
                        playback.pendingSeekMs = -1L;
                    }
                }
                return Unit.INSTANCE;
            default:
                byte[] buffer = (byte[]) this.target;
                Intrinsics.checkNotNullParameter((File) obj, "file");
                int read = ((File) obj).read(buffer, this.offsetMs, this.startMs, this.generation);
                // A read of 0 maps to -1 just like a negative result; a positive count is returned
                // boxed as an Integer.
                return read <= 0 ? -1 : read;
        }
    }
}

/*
 * Applies one player status code, with an optional message, to a PlaybackController, but only if
 * the task's generation is still current. Codes 2 and 3 set and clear the buffering notice, 4 ends
 * playback, and 5 handles a playback error logged under the ffmpeg tag. On an error the task
 * cancels outstanding reads on the block cache source and closes one of its connections. It then
 * either queues a reopen at the last seek position or stops the player and emits Failed2.
 */
package app.playback;

import android.media.AudioTrack;

import app.cover.PlayerEventHandler;
import app.log.Logger2;
import app.text.TextChecks;
import app.ui.ActionHandler;
import app.ui.SourceHolder;
import club.lorsaren.player.BlockCacheSource;
import club.lorsaren.player.PlaybackController;

public final class NativeStatusTask implements Runnable {
    public final int generation;
    public final String message;
    public final PlaybackController player;
    /**
     * Only codes 2 to 5 do anything. Any other value leaves the player unchanged, and so does code
     * 5 while the player is closing.
     */
    public final int code;

    public NativeStatusTask(PlaybackController playbackController, int n, int n2, String string) {
        this.player = playbackController;
        this.generation = n;
        this.code = n2;
        this.message = string;
    }

    @Override
    public final void run() {
        PlaybackController player = this.player;
        int generation = this.generation;
        int code = this.code;
        String message = this.message;
        // callbacks from an older playback session are ignored
        if (!player.isCurrentGeneration(generation)) {
            return;
        }
        // Code 2 sends a Buffering with notice text; code 3 sends one with empty text to clear it.
        if (code == 2) {
            player.eventSink.invoke(new Buffering("\u6b63\u5728\u7f13\u51b2\u2026"));
        } else if (code == 3) {
            player.eventSink.invoke(new Buffering(""));
        } else if (code == 4) {
            // End of stream: reopening is cleared, the player is marked stopped and audio is
            // paused before Finished is sent, so listeners see a halted player.
            player.reopening = false;
            player.stopped = true;
            AudioTrack audioTrack = player.audioTrack;
            if (audioTrack != null) {
                audioTrack.pause();
            }
            player.eventSink.invoke(Finished.INSTANCE);
        } else if (code == 5 && !player.closing) {
            Logger2.error("ffmpeg",
                    "\u64ad\u653e\u4e2d\u5185\u6838\u62a5\u9519\uff1a"
                    .concat(message == null ? "\u672a\u77e5" : message), null);
            PlaybackController.logNativeState(NativeState.snapshot());
            // Zeroing bufferingStartMs restarts the buffering timer for whatever happens next.
            player.bufferingStartMs = 0L;
            SourceHolder holder = player.sourceHolder;
            BlockCacheSource source;
            if (holder != null) {
                source = (BlockCacheSource) holder.source;
            } else {
                source = null;
            }
            if (source != null) {
                // Queued prefetches are dropped (seekGeneration) and requestCounter is bumped before remote reads are
                // cancelled. The connection teardown comes after that.
                source.seekGeneration.incrementAndGet();
                source.requestCounter.incrementAndGet();
                source.cancelStaleSeek();
                // With a seek connection present, only that handle is cancelled and dropped;
                // otherwise the play connection is closed. Each callback's exception is swallowed,
                // so one failing close cannot stop the rest of the recovery.
                if (source.hasSeekSource()) {
                    try {
                        source.onSeekCancel.invoke();
                    } catch (Throwable ignored) {}
                    try {
                        source.onSeekDrop.invoke();
                    } catch (Throwable ignored) {}
                    source.logger.invoke("\u5757\u8bfb \u00b7 \u8fde\u63a5=seek \u00b7 \u5df2\u4e22\u5f03\u53e5\u67c4\uff08\u4e0b\u6b21\u62d6\u52a8\u61d2\u91cd\u5efa\uff09");
                } else {
                    try {
                        source.playCloser.invoke();
                    } catch (Throwable ignored) {}
                }
            }
            player.eventSink.invoke(new Buffering(""));
            String reason;
            if (message != null && !TextChecks.isBlank(message)) {
                reason = message;
            } else {
                reason = "\u5931\u8d25";
            }
            Logger2.info("player",
                    "\u5931\u8d25\u540e\u53d6\u6d88\u8fdc\u8bfb\u5e76\u590d\u4f4d\u7f13\u51b2\u8ba1\u65f6 \u00b7 \u4ec5\u91cd\u7f6e seek \u8fde\u63a5 \u00b7 "
                    .concat(reason));
            long resumeMs = player.lastSeekMs;
            int attempts = player.restartCount;
            // A reopen needs a known seek position, fewer than 2 counted restarts and a non-blank
            // message. Example: lastSeekMs 90000 with restartCount 1 retries at 90000 ms, while
            // restartCount 2 or a blank message reports failure instead.
            if (resumeMs >= 0L && attempts < 2 && message != null && !TextChecks.isBlank(message)) {
                Logger2.info("player",
                        "\u64ad\u653e\u4e2d\u5931\u8d25\uff0c\u51c6\u5907\u6574\u5757\u91cd\u5f00\u5230 "
                        + resumeMs + " ms \u00b7 " + message);
                // reopening true with stopped false marks the player as recovering while the
                // queued ActionHandler runs.
                player.reopening = true;
                player.stopped = false;
                player.eventSink.invoke(new Buffering("\u6b63\u5728\u91cd\u5f00\u5230\u62d6\u52a8\u4f4d\u7f6e\u2026"));
                player.submit(new ActionHandler(message, 2, player));
            } else {
                player.reopening = false;
                player.stopped = true;
                // Clearing restartCount gives the next session its full retry allowance.
                player.restartCount = 0;
                PlayerEventHandler events = player.eventSink;
                String shown;
                if (message != null && !TextChecks.isBlank(message)) {
                    shown = message;
                } else {
                    shown = "\u64ad\u653e\u5931\u8d25";
                }
                events.invoke(new Failed2(shown));
            }
        }
    }
}

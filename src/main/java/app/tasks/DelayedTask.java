package app.tasks;

import app.playback.Danmaku;
import app.playback.LaneTail;
import app.playback.ShownDanmaku;
import app.playback.DanmakuOverlayView;
import app.ui.AccountFormat;
import app.ui.LoginSheet;
import app.ui2.PlayerControlsView;

import java.util.Iterator;

/**
 * A task posted to a view's handler; kind picks the job. Kind 14 shows the player controls' play
 * state and progress as they come up. Kind 12 is the danmaku overlay's frame loop: it advances the
 * play clock, lays out the danmaku whose time has come, moves the scrolling ones left, drops those
 * that left the screen and draws the next frame. Kind 8 is the login sheet's resend countdown: it
 * recomputes the seconds left to resendDeadline (rounded up, never below 0), relabels the resend
 * button, re-checks the lock, and ticks again a second later while any remain.
 */
public final class DelayedTask implements Runnable {
    /** A scrolling danmaku crosses the view (its width plus its own) in this time. */
    public static final long SCROLL_MS = 8000L;
    public static final long FRAME_MS = 16L;

    public final int kind;
    public final Object target;
    private long lastFrameMs = -1L;
    /** The overlay clock's base at the last frame; a new one means start/resetAt/resume set the clock. */
    private long lastStartTimeMs = Long.MIN_VALUE;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                LoginSheet sheet = (LoginSheet) target;
                long now = System.currentTimeMillis();
                int secs = (int) ((sheet.resendDeadline - now + 999) / 1000);
                sheet.resendSeconds = secs < 0 ? 0 : secs;
                sheet.resendButton.setText(AccountFormat.resendLabel(sheet.resendSeconds));
                sheet.checkRateLimit();
                if (sheet.resendSeconds > 0) {
                    sheet.mainHandler.postDelayed(this, 1000L);
                }
                return;
            }
            case 12:
                overlayFrame((DanmakuOverlayView) target);
                return;
            case 14: {
                // The player controls came up: show the current play state and progress at once.
                PlayerControlsView controls = (PlayerControlsView) target;
                controls.updatePlayIcon();
                controls.refreshSeekBar();
                controls.syncPlayingState();
                return;
            }
            default:
                throw new IllegalStateException("DelayedTask kind " + kind);
        }
    }

    private void overlayFrame(DanmakuOverlayView view) {
        if (view.paused) {
            lastFrameMs = -1L;
            return;
        }
        long now = System.currentTimeMillis();
        // Right after the clock was set, danmaku at exactly that time are due too (e.g. one at 0 ms
        // when the video starts); the time since the last frame (a pause, a stop) moves nothing.
        boolean clockSet = view.startTimeMs != lastStartTimeMs;
        lastStartTimeMs = view.startTimeMs;
        long elapsed = lastFrameMs < 0L || clockSet ? 0L : now - lastFrameMs;
        lastFrameMs = now;
        int previous = view.playbackMs;
        int position = (int) (now - view.startTimeMs);
        view.playbackMs = position;
        int width = view.getWidth();
        if (width > 0 && view.getHeight() > 0) {
            // Danmaku whose time passed since the last frame come on screen (a jump back or far
            // ahead spawns nothing; resetAt/start set the clock for that).
            if (position >= previous && position - previous <= 1000) {
                for (Danmaku item : view.items) {
                    if ((item.timeMs > previous || clockSet && item.timeMs == previous) && item.timeMs <= position && !isActive(view, item)) {
                        view.layoutItem(item);
                    }
                }
            }
            Iterator<ShownDanmaku> it = view.activeItems.iterator();
            while (it.hasNext()) {
                ShownDanmaku token = it.next();
                if (!token.scrolling) {
                    continue;
                }
                token.left -= (width + token.width) * elapsed / (float) SCROLL_MS;
                if (token.left + token.width < 0f) {
                    it.remove();
                }
            }
            for (LaneTail tail : view.rowTails) {
                tail.end -= width * elapsed / (float) SCROLL_MS;
            }
            view.invalidate();
        }
        view.handler.postDelayed(this, FRAME_MS);
    }

    private static boolean isActive(DanmakuOverlayView view, Danmaku item) {
        for (ShownDanmaku token : view.activeItems) {
            if (token.cue.id == item.id) {
                return true;
            }
        }
        return false;
    }
}

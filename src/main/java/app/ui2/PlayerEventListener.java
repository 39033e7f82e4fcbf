/*
 * Receives player callbacks and applies them to the PlayerController only while the SYSTEM engine
 * is the active one. Every callback returns at once for any other engine. Errors first try
 * fallbackToNextEngine if playback never became ready. State changes drive the status text, the
 * freeze monitor and exoReady. exoReady and switchedToSystem are shared with the controller and
 * link these callbacks: exoReady set in the state callback changes how later errors and buffering
 * are handled.
 */
package app.ui2;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.widget.TextView;


import app.log.Logger2;
import app.playback.ContainerFormat;
import app.playback.OpenDiagnostic;
import app.playback.PlayerEngine;
import app.playback.DanmakuOverlayView;

public final class PlayerEventListener implements Q.O_2 {
    public final app.ui2.PlayerController this$0;

    public PlayerEventListener(app.ui2.PlayerController playerController) {
        this.this$0 = playerController;
    }

    @Override // Q.O_2
    public final void D(Q.K_2 playbackError) {
        Intrinsics.checkNotNullParameter(playbackError, "error");
        app.ui2.PlayerController playerController = this.this$0;
        PlayerEngine playerKind = playerController.playerKind;
        PlayerEngine systemEngine = PlayerEngine.SYSTEM;
        // Callbacks for another engine are dropped so that only the active engine updates the
        // shared controller state.
        if (playerKind != systemEngine) {
            return;
        }
        // before playback ever started, try another engine first
        if (!playerController.exoReady) {
            // A true result means another engine took over, so no error is shown. The
            // loadGeneration and fallbackCause passed here are the controller's current values.
            if (playerController.currentMedia != null && playerController.fallbackToNextEngine(playerController.currentMedia, playerController.loadGeneration, systemEngine, false, playerController.fallbackCause, null)) {
                return;
            }
        }
        boolean switchedToSystem = playerController.switchedToSystem;
        int errorCode = playbackError.a;
        String message;
        // switchedToSystem means this engine took over after another failed. The message then
        // names the likely cause: a RealMedia header, the 40-second open timeout, or a damaged or
        // incomplete file.
        if (switchedToSystem) {
            // Both the error's a() text and the integer field are logged along with describeError
            // and the cause, so the log keeps more than the message shown to the user.
            Logger2.error("player", "系统播放器接管也失败 " + playbackError.a() + "（" + errorCode + "）: " + PlayerController.describeError(playerController, playbackError), playbackError.getCause());
            OpenDiagnostic openDiagnostic = playerController.fallbackCause;
            message = "无法播放：文件可能已损坏或未下载完整";
            if (openDiagnostic != null) {
                // The header sniff is checked before the timeout flag, so a RealMedia header wins
                // even when the open also timed out. With no diagnostic, the damaged-file message
                // stays.
                if (ContainerFormat.sniff(openDiagnostic.header) == ContainerFormat.RMF) {
                    message = "无法播放：这是 RMVB/RealMedia 格式，暂不支持";
                } else if (openDiagnostic.timedOut) {
                    message = "无法播放：读取太慢或连接卡住（40 秒没打开），请检查网络或 NAS";
                }
            }
        } else {
            Logger2.error("player", "系统播放器错误 " + playbackError.a() + "（" + errorCode + "）: " + PlayerController.describeError(playerController, playbackError), playbackError.getCause());
            message = PlayerController.describeError(playerController, playbackError);
        }
        // Cleared after every error, so the next error uses the plain describeError message unless
        // the flag is set again.
        playerController.switchedToSystem = false;
        TextView textView = playerController.statusText;
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        textView.setTextColor(-5242848);
        playerController.gestureHandlers.refresh();
    }

    @Override // Q.O_2
    public final void G(boolean isPlaying) {
        app.ui2.PlayerController playerController = this.this$0;
        if (playerController.playerKind != PlayerEngine.SYSTEM) {
            return;
        }
        Handler handler = playerController.handler;
        // Removed before it is posted again, so at most one progressTicker is queued.
        handler.removeCallbacks(playerController.progressTicker);
        // The position is read once and given to the subtitle matcher together with the playing
        // flag.
        long position = playerController.exoPlayer.w();
        playerController.subtitleMatcher.onPlaybackTick(position, isPlaying);
        DanmakuOverlayView subtitleOverlayView = playerController.overlayView;
        // While playing, the ticker is posted right away and the overlay resumes. On pause, the
        // subtitle overlay is redrawn once and the overlay is frozen.
        if (isPlaying) {
            handler.post(playerController.progressTicker);
            subtitleOverlayView.resume();
        } else {
            playerController.refreshSubtitleOverlay();
            subtitleOverlayView.pause();
        }
        playerController.gestureHandlers.refresh();
    }

    @Override // Q.O_2
    public final void a(Q.h0_2 videoSize) {
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        app.ui2.PlayerController playerController = this.this$0;
        if (playerController.playerKind != PlayerEngine.SYSTEM) {
            return;
        }
        playerController.videoWidth = videoSize.a;
        playerController.videoHeight = videoSize.b;
        // The size is always stored, but the layout is recomputed only in fullscreen. Outside
        // fullscreen the new size waits for the next layout.
        if (playerController.fullscreen) {
            playerController.applyFullscreenLayout();
        }
    }

    @Override // Q.O_2
    public final void p(int reason, Q.P_2 oldPosition, Q.P_2 newPosition) {
        app.ui2.PlayerController playerController = this.this$0;
        if (playerController.playerKind != PlayerEngine.SYSTEM) {
            return;
        }
        // Clearing the last tick time makes the offset tracker start fresh after a jump instead of
        // treating it as normal elapsed time.
        playerController.subtitleMatcher.offsetTracker.lastTickMs = null;
        playerController.refreshSubtitleOverlay();
        // The overlay restarts at the new position's f value, cast to int milliseconds.
        playerController.overlayView.resetAt((int) newPosition.f);
        playerController.gestureHandlers.refresh();
    }

    @Override // Q.O_2
    public final void v(int state) {
        app.ui2.PlayerController playerController = this.this$0;
        if (playerController.playerKind != PlayerEngine.SYSTEM) {
            return;
        }
        // State 2 is the one shown as buffering. The freeze monitor is armed only if playback had
        // already become ready, so the initial load does not count.
        if (state == 2) {
            playerController.showStatus("正在缓冲…", false);
            if (playerController.exoReady) {
                playerController.updateFreezeMonitor(true);
            }
        }
        // Any state other than 2 turns the freeze monitor off.
        if (state != 2) {
            playerController.updateFreezeMonitor(false);
        }
        if (state == 3) {
            // A successful start after a takeover is logged once, and the flag is cleared so a
            // later error is not reported as a failed takeover.
            if (playerController.switchedToSystem) {
                playerController.switchedToSystem = false;
                Logger2.info("player", "系统播放器接管成功（新内核打不开，系统播放器能放）");
            }
            playerController.showStatus("", false);
            playerController.reportPlaybackStart();
            playerController.onPlaybackReady();
            // exoReady becomes true only after reportPlaybackStart and onPlaybackReady have run,
            // so those calls still see the previous value. From here on, errors skip the engine
            // fallback, and buffering arms the freeze monitor.
            playerController.exoReady = true;
            playerController.setSocialDockVisible(true);
        }
        if (state == 4) {
            // State 4 only shows the ended text. The freeze monitor was already turned off above.
            playerController.showStatus("播放结束", false);
        }
        // Runs for every handled state, including ones not checked above.
        playerController.gestureHandlers.refresh();
    }
}

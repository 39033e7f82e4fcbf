/*
 * Handles one-argument callbacks for whatever object the inherited field b holds, choosing the
 * action by an opcode fixed at construction. Opcodes 0 to 2 answer queries: whether a string is in
 * a TimedCache's evicted set, a display label for a PlayerEngine, and a user message for a
 * Throwable. Opcodes 3 to 5 adjust subtitle size, font and timing offset on a PlayerController.
 * Opcode 6 handles native-engine playback events and any other opcode handles VLC events; each of
 * these acts only while that engine is the controller's current playerKind.
 */
package app.cover;

import android.view.View;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.os.Handler;
import android.os.SystemClock;

import java.time.format.DateTimeFormatter;
import java.util.Set;

import club.lorsaren.player.PlaybackController;

import app.playback.Buffering;
import app.playback.ContainerFormat;
import app.playback.EngineRegistry;
import app.playback.Finished;
import app.playback.PlaybackAction;
import app.playback.Prepared;
import app.playback.Resumed;
import app.playback.Seeked;
import app.playback.Stopped;
import app.playback.VlcTrace;
import app.playback.VlcEnded;
import app.playback.Failed;
import app.playback.VlcIdle;
import app.playback.VlcStopped;
import app.playback.VlcPlaying;
import app.playback.VlcOpened;
import app.playback.VideoSize;
import app.playback.PlayerEvent;
import app.playback.VlcPlayerController;
import app.playback.PlayerEngine;

import app.ui2.PlaySource;
import app.ui2.PlayerTicker;
import app.ui2.PlayerController;

import app.remote2.ErrorMessages;

import app.messages.MappingFunction;

public final class PlayerEventHandler extends R1.f_2 implements Q1.l_2 {
    /**
     * Values 0 to 6 pick named cases, and any other value falls through to the VLC event branch.
     */
    public final int opcode;

    public PlayerEventHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int opcode) {
        super(arity, receiver, owner, name, signature, flags);
        this.opcode = opcode;
    }

    @Override
    public final Object a(Object obj) {
        // The argument's type depends on the opcode, so a mismatched argument throws
        // ClassCastException at the cast.
        switch (this.opcode) {
            case 0:
                String p0 = (String) obj;
                Intrinsics.checkNotNullParameter(p0, "p0");
                TimedCache holder = (TimedCache) this.b;
                boolean contains;
                // Reads evicted under the holder's monitor. The key looked up is the helper's
                // result on p0, not p0 itself.
                synchronized (holder) {
                    Set set = holder.evicted;
                    contains = set.contains(Z1.i.O0(p0).toString());
                }
                return Boolean.valueOf(contains);
            case 1:
                PlayerEngine p02 = (PlayerEngine) obj;
                Intrinsics.checkNotNullParameter(p02, "p0");
                ((EngineRegistry) this.b).getClass();
                // The preceding getClass call only forces a NullPointerException when b is null.
                // Labels follow PlayerEngine's declaration order, so reordering its constants
                // changes which label each engine gets; an ordinal above 2 throws.
                switch (p02.ordinal()) {
                    case 0:
                        return "vlc";
                    case 1:
                        return "ffmpeg";
                    case 2:
                        return "系统";
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            case 2:
                Throwable p03 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(p03, "p0");
                ((ErrorMessages) this.b).getClass();
                // Joins text produced from p03 through MappingFunction 18 and 19 into one
                // space-separated string, and the token tests below run on that combined text.
                String e = Y1.j_2.U(Y1.j_2.W(Y1.j_2.T(p03, new MappingFunction(18)), new MappingFunction(19)), " ");
                // The logon-failure token is tested first, so text containing both it and an
                // access-denied token gets the credentials message. Text with neither token is
                // passed to ErrorMessages.describe.
                if (!Z1.i.m0(e, "STATUS_LOGON_FAILURE", false)) {
                    if (Z1.i.m0(e, "STATUS_ACCESS_DENIED", false) || Z1.i.m0(e, "ERROR_ACCESS_DENIED", false)) {
                        return "服务器不允许列出共享，请手动填写共享名";
                    }
                    return ErrorMessages.describe(p03);
                }
                return "用户名或密码不对";
            case 3:
                // Adds a signed step to the stored subtitle size while keeping colour and bold;
                // for example, size 20 with a delta of -2 stores 18. No bounds are applied here.
                int sizeDelta = ((Number) obj).intValue();
                PlayerController sizeController = (PlayerController) this.b;
                PlayerPrefs stylePrefs = sizeController.prefs;
                boolean bold = stylePrefs.subtitleBold();
                stylePrefs.setSubtitleStyle(stylePrefs.subtitleSize() + sizeDelta, stylePrefs.subtitleColor(), bold);
                // The style is stored first and then applied and the panel refreshed, so both read
                // the new size.
                sizeController.applySubtitleStyle();
                sizeController.refreshSubtitlePanel();
                return Unit.INSTANCE;
            case 4:
                // Opcodes 4 and 5 forward the number unchanged to static PlayerController helpers,
                // as an int and as a long.
                PlayerController.adjustFont2((PlayerController) this.b, ((Number) obj).intValue());
                return Unit.INSTANCE;
            case 5:
                PlayerController.applyOffset((PlayerController) this.b, ((Number) obj).longValue());
                return Unit.INSTANCE;
            case 6:
                PlaybackAction p04 = (PlaybackAction) obj;
                Intrinsics.checkNotNullParameter(p04, "p0");
                PlayerController playerController = (PlayerController) this.b;
                // Events that arrive while another engine is current change nothing, and Unit is
                // still returned.
                if (playerController.playerKind == PlayerEngine.NATIVE) {
                    if (p04.equals(Prepared.INSTANCE)) {
                        // Setting forceReload marks that playback got past opening. The Failed2
                        // branch uses it to separate an open-time failure, which may fall back to
                        // another engine, from a mid-play one, which is only shown.
                        playerController.forceReload = true;
                        PlaybackController playbackController = playerController.nativePlayer;
                        playerController.videoWidth = playbackController.videoWidth;
                        playerController.videoHeight = playbackController.videoHeight;
                        // Video size is pushed only while the native player has not yet drawn.
                        if (!playbackController.drawn) {
                            playerController.updateVideoSize();
                        }
                        if (playerController.fullscreen) {
                            playerController.applyFullscreenLayout();
                        }
                        playerController.showStatus("", false);
                        playerController.reportPlaybackStart();
                        playerController.startSubtitleMatch();
                        playerController.setSocialDockVisible(true);
                        // Removing before posting stops repeated events from stacking ticker
                        // posts; the ticker is reposted only when the player reports it is ready.
                        playerController.handler.removeCallbacks(playerController.progressTicker);
                        if (playerController.nativePlayer.isPlaybackReady()) {
                            playerController.handler.post(playerController.progressTicker);
                        }
                    } else if (p04.equals(Resumed.INSTANCE)) {
                        // The same remove-then-post pattern restarts the ticker without
                        // duplicating it.
                        playerController.handler.removeCallbacks(playerController.progressTicker);
                        playerController.handler.post(playerController.progressTicker);
                    } else if (p04.equals(Stopped.INSTANCE)) {
                        playerController.handler.removeCallbacks(playerController.progressTicker);
                        // After the ticker stops, the subtitle matcher gets the current position
                        // once more with false, and then the overlay is redrawn.
                        playerController.subtitleMatcher.onPlaybackTick(playerController.getPositionMs(), false);
                        playerController.refreshSubtitleOverlay();
                    } else if (p04.equals(Seeked.INSTANCE)) {
                        // Clearing lastTickMs leaves the tracker with no tick from before the
                        // seek.
                        playerController.subtitleMatcher.offsetTracker.lastTickMs = null;
                        playerController.refreshSubtitleOverlay();
                    } else if (p04.equals(Finished.INSTANCE)) {
                        playerController.handler.removeCallbacks(playerController.progressTicker);
                        playerController.showStatus("播放结束", false);
                        playerController.refreshSubtitleOverlay();
                    } else if (p04 instanceof Buffering) {
                        String str = ((Buffering) p04).text;
                        playerController.showStatus(str, false);
                        // The exact buffering text after prepare starts stutter timing, and empty
                        // text stops it. Any other text only cancels a pending stutter tick while
                        // a stutter is being timed (lastTimeMs >= 0).
                        if (playerController.forceReload && str.equals("正在缓冲…")) {
                            playerController.updateStutterMonitor(true);
                        } else if (str.length() == 0) {
                            playerController.updateStutterMonitor(false);
                        } else if (playerController.stutterDetector.lastTimeMs >= 0) {
                            playerController.handler.removeCallbacks(playerController.stutterTicker);
                        }
                    } else if (p04 instanceof app.playback.Debug) {
                        String str2 = ((app.playback.Debug) p04).text;
                        // The debug line is visible only when its text is non-empty and the
                        // playbackStats preference is on; otherwise it is hidden.
                        if (str2.length() == 0 || !playerController.prefs.prefs.getBoolean("playbackStats", false)) {
                            playerController.cueText.setVisibility(View.GONE);
                        } else {
                            playerController.cueText.setText(str2);
                            playerController.cueText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!(p04 instanceof app.playback.Failed2)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        DateTimeFormatter timeFormatter2 = app.log.Logger2.timeFormat;
                        // The logged phase label follows forceReload: one label after prepare,
                        // another during opening.
                        String str3 = playerController.forceReload ? "播放中" : "打开时";
                        app.playback.Failed2 failed2 = (app.playback.Failed2) p04;
                        String str4 = failed2.message;
                        app.log.Logger2.error("player", G.h_2.k("FFmpeg 内核失败（", str3, "）：", str4), null);
                        app.playback.OpenDiagnostic openDiagnostic = failed2.diagnostic;
                        // Only an open-time failure tries another engine. It first cancels the
                        // open-elapsed ticker and passes loadGeneration along with the current
                        // media.
                        if (!playerController.forceReload) {
                            PlaySource playSource = playerController.currentMedia;
                            Handler handler = playerController.handler;
                            handler.removeCallbacks(playerController.openElapsedTicker);
                            // If there is no current media or fallbackToNextEngine returns false,
                            // the failure is shown here instead.
                            if (playSource == null || !playerController.fallbackToNextEngine(playSource, playerController.loadGeneration, PlayerEngine.NATIVE, false, openDiagnostic, null)) {
                                if (openDiagnostic != null) {
                                    ContainerFormat containerFormat = ContainerFormat.ZEROS;
                                    ContainerFormat containerFormat2 = ContainerFormat.RMF;
                                    ContainerFormat containerFormat3 = ContainerFormat.UNKNOWN;
                                    // Only the sniffed formats ZEROS, RMF and UNKNOWN replace the
                                    // engine message. RMF gets the unsupported-format text,
                                    // otherwise a timed-out open gets the slow-read text, and
                                    // anything else gets the damaged-file text. Other formats, or
                                    // a missing diagnostic, keep the original message.
                                    ContainerFormat format = ContainerFormat.sniff(openDiagnostic.header);
                                    if (format != containerFormat && format != containerFormat2 && format != containerFormat3) {
                                        str4 = failed2.message;
                                    } else if (ContainerFormat.sniff(openDiagnostic.header) == containerFormat2) {
                                        str4 = "无法播放：这是 RMVB/RealMedia 格式，暂不支持";
                                    } else if (openDiagnostic.timedOut) {
                                        str4 = "无法播放：读取太慢或连接卡住（40 秒没打开），请检查网络或 NAS";
                                    } else {
                                        str4 = "无法播放：文件可能已损坏或未下载完整";
                                    }
                                }
                                playerController.showStatus(str4, true);
                            }
                        } else {
                            // A failure after prepare is shown as it is, with no attempt at
                            // another engine.
                            playerController.showStatus(str4, true);
                        }
                    }
                    // Runs after every native event that got past the engine check.
                    playerController.gestureHandlers.refresh();
                }
                return Unit.INSTANCE;
            default:
                PlayerEvent p05 = (PlayerEvent) obj;
                Intrinsics.checkNotNullParameter(p05, "p0");
                PlayerController playerController2 = (PlayerController) this.b;
                // VLC events change nothing unless VLC is the current engine.
                if (playerController2.playerKind == PlayerEngine.VLC) {
                    boolean equals = p05.equals(VlcOpened.INSTANCE);
                    Handler handler2 = playerController2.handler;
                    PlayerTicker playerTicker = playerController2.progressTicker;
                    if (equals) {
                        // Once open succeeds, the watchdog is cancelled and the pending trace is
                        // logged once with the current elapsed time and then cleared.
                        handler2.removeCallbacks(playerController2.vlcOpenWatchdog);
                        VlcTrace vlcTrace = playerController2.pendingLoad;
                        if (vlcTrace != null) {
                            DateTimeFormatter timeFormatter3 = app.log.Logger2.timeFormat;
                            app.log.Logger2.info("open", vlcTrace.describe(SystemClock.elapsedRealtime(), "就绪"));
                        }
                        playerController2.pendingLoad = null;
                        // For VLC this flag plays the role forceReload plays for the native
                        // engine: a later Failed is treated as a mid-play failure and is only
                        // shown.
                        playerController2.vlcFailed = true;
                        playerController2.showStatus("", false);
                        playerController2.reportPlaybackStart();
                        playerController2.startSubtitleMatch();
                        playerController2.setSocialDockVisible(true);
                        handler2.removeCallbacks(playerTicker);
                        VlcPlayerController vlcPlayerController = playerController2.vlcPlayer;
                        // The ticker is posted only when a VLC controller exists and reports
                        // playing; VlcPlaying also restarts it.
                        if (vlcPlayerController != null && vlcPlayerController.playing) {
                            handler2.post(playerTicker);
                        }
                    } else if (p05.equals(VlcPlaying.INSTANCE)) {
                        handler2.removeCallbacks(playerTicker);
                        handler2.post(playerTicker);
                    } else if (p05.equals(VlcStopped.INSTANCE)) {
                        handler2.removeCallbacks(playerTicker);
                        playerController2.subtitleMatcher.onPlaybackTick(playerController2.getPositionMs(), false);
                        playerController2.refreshSubtitleOverlay();
                    } else if (p05.equals(VlcEnded.INSTANCE)) {
                        handler2.removeCallbacks(playerTicker);
                        playerController2.showStatus("播放结束", false);
                        playerController2.refreshSubtitleOverlay();
                    } else if (p05.equals(VlcIdle.INSTANCE)) {
                        // Idle only restarts subtitle matching and leaves the ticker as it is.
                        playerController2.startSubtitleMatch();
                    } else if (p05 instanceof Failed) {
                        // Before open succeeds, the trace is logged as a warning, the failure is
                        // logged, the engine is stopped and fallback is tried with no diagnostic.
                        // The VLC message is shown only when no fallback takes place.
                        if (!playerController2.vlcFailed) {
                            PlaySource playSource2 = playerController2.currentMedia;
                            VlcTrace vlcTrace2 = playerController2.pendingLoad;
                            if (vlcTrace2 != null) {
                                DateTimeFormatter timeFormatter4 = app.log.Logger2.timeFormat;
                                app.log.Logger2.warn("open", vlcTrace2.describe(SystemClock.elapsedRealtime(), "失败"), null);
                            }
                            DateTimeFormatter timeFormatter5 = app.log.Logger2.timeFormat;
                            String str5 = ((Failed) p05).message;
                            app.log.Logger2.error("player", "VLC 失败（打开时）：".concat(str5), null);
                            // Stopping the engine comes before the fallback call.
                            playerController2.stopCurrentEngine();
                            if (playSource2 == null || !playerController2.fallbackToNextEngine(playSource2, playerController2.loadGeneration, PlayerEngine.VLC, false, null, null)) {
                                playerController2.showStatus(str5, true);
                            }
                        } else {
                            DateTimeFormatter timeFormatter6 = app.log.Logger2.timeFormat;
                            String str6 = ((Failed) p05).message;
                            app.log.Logger2.error("player", "VLC 失败（播放中）：".concat(str6), null);
                            playerController2.showStatus(str6, true);
                        }
                    } else {
                        // Any other event type throws NoWhenBranchMatchedException.
                        if (!(p05 instanceof VideoSize)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        VlcTrace vlcTrace3 = playerController2.pendingLoad;
                        if (vlcTrace3 != null) {
                            // While opening is in progress, the size event adds a mark to the
                            // pending trace; after open the trace is null and no mark is added.
                            vlcTrace3.addMark(SystemClock.elapsedRealtime(), "画面尺寸");
                        }
                        VideoSize videoSize = (VideoSize) p05;
                        // Dimensions are always stored, but the layout is redone only in
                        // fullscreen.
                        playerController2.videoWidth = videoSize.width;
                        playerController2.videoHeight = videoSize.height;
                        if (playerController2.fullscreen) {
                            playerController2.applyFullscreenLayout();
                        }
                    }
                    playerController2.gestureHandlers.refresh();
                }
                return Unit.INSTANCE;
        }
    }
}

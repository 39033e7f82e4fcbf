package app.ui2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.os.SystemClock;
import android.widget.Toast;

import app.cover.DispatchTask;
import app.cover.PlayerPrefs;
import app.cover.RecentRemoteItem;
import app.log.Logger2;
import app.lookup.MediaHints;
import app.media3.NetworkMonitor;
import app.playback.PlayerSeekTask;
import app.playback.DanmakuOverlayView;
import app.playback.VlcPlayerController;
import app.subtitle.SubtitleCandidate;
import app.ui.AccountManager;
import app.util.AppUtils;
import club.lorsaren.player.PlaybackController;

import java.util.Iterator;

import org.videolan.libvlc.MediaPlayer;

/**
 * Callback whose action index picks the job. Made with the controls view: 0 adjusts a setting,
 * 1 an offset, 2 sets subtitle visibility, any other index steps the font size. Made with the
 * player page: see {@link #pageAction(Object)}.
 */
public final class PlayerCallback implements Q1.l_2 {
    public final int action;
    public final PlayerControlsView controls;
    public final PlayerController page;

    public PlayerCallback(PlayerControlsView playerControlsView, int i) {
        this.action = i;
        this.controls = playerControlsView;
        this.page = null;
    }

    public PlayerCallback(PlayerController page, int type) {
        this.action = type;
        this.controls = null;
        this.page = page;
    }

    @Override
    public final Object a(Object obj) {
        if (this.page != null) {
            return pageAction(obj);
        }
        switch (this.action) {
            case 0:
                // Cases 0, 1 and the default need a Number and case 2 a Boolean; any other type
                // throws ClassCastException.
                int intValue = ((Number) obj).intValue();
                PlayerController.adjustSetting(this.controls.host, intValue);
                return Unit.INSTANCE;
            case 1:
                long longValue = ((Number) obj).longValue();
                PlayerController.adjustOffset(this.controls.host, longValue);
                return Unit.INSTANCE;
            case 2:
                this.controls.host.setSubtitlesShown(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            default:
                int step = ((Number) obj).intValue();
                PlayerController playerController = this.controls.host;
                PlayerPrefs prefs = playerController.prefs;
                boolean enabled = prefs.isEnabled();
                // Change the font size by the given step, keeping the other settings.
                prefs.saveSettings(prefs.getFontSizePx() + step, prefs.getCueBottomPx(), enabled);
                playerController.updateLayoutSizes();
                playerController.refreshControls();
                return Unit.INSTANCE;
        }
    }

    private Object pageAction(Object obj) {
        PlayerController page = this.page;
        boolean sent = true;
        String code = null;
        // Player kind ordinals: 0 = VLC, 1 = native player, 2 = system player.
        switch (this.action) {
            case 0: {
                boolean active = (Boolean) obj;
                PlayerController playerController = page;
                if (playerController.danmakuShown != active) {
                    playerController.danmakuShown = active;
                    DanmakuOverlayView subtitleOverlayView = playerController.controlBar;
                    if (active && page.uiReady) {
                        subtitleOverlayView.start((int) page.getPositionMs());
                    } else {
                        subtitleOverlayView.stop();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "text");
                if (NetworkMonitor.requireOnline(page.activity)) {
                    MediaHints info = page.currentSubtitleInfo;
                    if (info != null) {
                        code = info.getDisplayCode();
                    }
                    if (code != null && code.length() != 0 && page.getDurationMs() > 0) {
                        AccountManager.getGate().runLoggedIn(new DispatchTask(page, 15, text));
                    } else {
                        Toast.makeText(page.activity, "正在打开，稍后再发弹幕", 0).show();
                        sent = false;
                    }
                } else {
                    sent = false;
                }
                return Boolean.valueOf(sent);
            }
            case 2: {
                boolean paused = (Boolean) obj;
                PlayerController playerController = page;
                if (playerController.fullscreen) {
                    PlayerControlsView playerControlsView = playerController.transportBar;
                    playerControlsView.popupOpen = paused;
                    playerControlsView.updateControlsState();
                }
                if (paused) {
                    page.pausePlayback();
                } else {
                    page.resumePlayback();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                boolean subtitlesHidden = (Boolean) obj;
                page.setSubtitlesShown(subtitlesHidden);
                return Unit.INSTANCE;
            }
            case 4: {
                String id = (String) obj;
                Intrinsics.checkNotNullParameter(id, "id");
                if (id.equals("\u0000online")) {
                    if (page.subtitleMatcher.isReady()) {
                        page.subtitleSourceOnline = true;
                        page.refreshSubtitleUi();
                        page.refreshControls();
                        page.refreshSubtitleOverlay();
                    }
                } else if (!id.equals(page.currentLocalSubtitleKey()) || page.isOnlineSession()) {
                    if (!id.equals(page.currentLocalSubtitleKey())) {
                        SubtitleCandidate file = null;
                        Iterator it = page.subtitleCues.iterator();
                        while (it.hasNext()) {
                            SubtitleCandidate next = (SubtitleCandidate) it.next();
                            if (Intrinsics.areEqual(next.name, id)) {
                                file = next;
                                break;
                            }
                        }
                        if (!(file == null || page.currentMedia == null || page.currentMedia.uri == null)) {
                            String name = file.name;
                            Q1.a_2 loader = file.source != null ? file.source : page.subtitleLoader(page.currentMedia.uri, name);
                            PlayerController.loadSubtitles(page, name, file.size, loader, false);
                        }
                    } else {
                        page.subtitleSourceOnline = false;
                        page.refreshSubtitleUi();
                        page.refreshControls();
                        page.refreshSubtitleOverlay();
                    }
                }
                return Unit.INSTANCE;
            }
            case 5: {
                boolean confirmed = (Boolean) obj;
                if (confirmed) {
                    page.subtitleMatcher.retryAfterError();
                }
                page.floatingPanel.setOnline(confirmed);
                page.refreshSubtitleUi();
                return Unit.INSTANCE;
            }
            case 6: {
                page.feedbackPanel = null;
                PlayerControlsView playerControlsView = page.transportBar;
                playerControlsView.keepVisible = false;
                playerControlsView.updateControlsState();
                return Unit.INSTANCE;
            }
            case 7: {
                Long position = (Long) obj;
                ((Q1.l_2) page.gestureHandlers.builder).a(position);
                page.transportBar.refreshHideTimer();
                return Unit.INSTANCE;
            }
            case 8: {
                // The comment field's focus (and the danmaku bar's switch) hold the video paused; the
                // release plays it again only if it was playing when a hold began (as the page bar's does).
                boolean shouldPause = (Boolean) obj;
                if (shouldPause) {
                    page.heldForTyping = page.heldForTyping || page.isPlaying();
                    page.pausePlayback();
                } else if (page.heldForTyping) {
                    page.heldForTyping = false;
                    page.resumePlayback();
                }
                return Unit.INSTANCE;
            }
            case 9: {
                RecentRemoteItem serverItem = (RecentRemoteItem) obj;
                Intrinsics.checkNotNullParameter(serverItem, "item");
                PlayerController playerController = page;
                BrowserPresenter serverListPanel = playerController.host.activity.networkPage;
                if (serverListPanel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("networkPage");
                    throw null;
                }
                if (!serverListPanel.openRecent(serverItem)) {
                    Toast.makeText(playerController.activity, "这台服务器已经删掉了", 0).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                PlayerController page2 = page;
                long requested = (Long) obj;
                page2.stutterDetector.lastSeekAt = SystemClock.elapsedRealtime();
                long duration = page2.getDurationMs();
                long target;
                if (duration > 0) {
                    target = AppUtils.coerceLong(requested, 0L, duration);
                } else {
                    target = AppUtils.maxLong(requested, 0L);
                }
                int ordinal = page.playerKind.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        X.E_2 systemPlayer = page.exoPlayer;
                        systemPlayer.i(systemPlayer.u(), target, false);
                    } else {
                        PlaybackController media3Player = page.nativePlayer;
                        int instance = media3Player.generation;
                        int userSeekEpoch = media3Player.seekEpoch + 1;
                        media3Player.seekEpoch = userSeekEpoch;
                        media3Player.pendingSeekMs = AppUtils.maxLong(target, 0L);
                        media3Player.post(new PlayerSeekTask(media3Player, instance, userSeekEpoch, media3Player.pendingSeekMs));
                    }
                } else {
                    VlcPlayerController vlcPlayer = page.vlcPlayer;
                    if (vlcPlayer != null) {
                        long clamped = AppUtils.maxLong(target, 0L);
                        MediaPlayer mediaPlayer = vlcPlayer.mediaPlayer;
                        if (mediaPlayer == null) {
                            Logger2.info("player", "VLC 操作 拖动未执行 " + clamped + " ms · 无播放器");
                        } else {
                            vlcPlayer.ended = false;
                            vlcPlayer.positionMs = clamped;
                            long applied = mediaPlayer.setTime(clamped);
                            Logger2.info("player", "VLC 操作 拖动 " + clamped + " ms · 返回 " + applied + " · " + vlcPlayer.describeState());
                        }
                    }
                }
                page.controlBar.resetAt((int) target);
                // The cue follows the seek, paused too (only the playback tick draws it otherwise).
                page.refreshSubtitleOverlay();
                return Unit.INSTANCE;
            }
        }
    }
}

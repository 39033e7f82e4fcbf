/*
 * Bundles the player screen's small callbacks into one class. Each instance holds the
 * PlayerController and a type, and b() switches on that type to run one action or answer one
 * query. Action types return Unit.INSTANCE. Types 9, 10, 11, 12, 14, 16, 18 and 19 instead return
 * a position, duration, flag, user id or code read from the controller or its players. Some types
 * build further ActionTask instances, so one callback can hand another to the account gate or to
 * the source picker, and type 24 undoes what type 4 sets up.
 */
package app.ui2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.cover.DialogClickListener;
import app.playback.PlayerEngine;
import app.playback.PlayerPlaybackToggle;
import app.playback.VlcPlayerController;
import app.subtitle.Encoding;
import app.subtitle.EncodingDetection;
import app.subtitle.SubtitleEncodings;
import app.ui.AccountManager;
import app.util.AppUtils;
import club.lorsaren.player.PlaybackController;

public final class ActionTask implements Q1.a_2 {
    /**
     * Selects the branch of b(). Values 0 to 25 each have their own case, and any other value
     * toggles subtitle visibility.
     */
    public final int type;
    public final PlayerController page;

    public ActionTask(PlayerController page, int type) {
        this.type = type;
        this.page = page;
    }

    @Override
    public final Object b() {
        PlayerController page = this.page;
        String cacheKey = null;
        ViewGroup parent = null;
        // Player kind ordinals: 0 = VLC, 1 = native player, 2 = system player.
        switch (this.type) {
            case 0:
                // Switching between online and local subtitles only happens when the matcher is
                // ready and a local subtitle is loaded; otherwise the tap is ignored.
                if (page.subtitleMatcher.isReady() && page.localSubtitle != null) {
                    page.subtitleSourceOnline = !page.subtitleSourceOnline;
                    page.refreshSubtitleUi();
                }
                return Unit.INSTANCE;
            case 1:
                page.toggleComments();
                return Unit.INSTANCE;
            case 2:
                // The like toggle (type 13) runs only through the gate's runWithAccount. The
                // favorite toggle in the next case (type 25) runs through runLoggedIn.
                AccountManager.getGate().runWithAccount(new ActionTask(page, 13));
                return Unit.INSTANCE;
            case 3:
                AccountManager.getGate().runLoggedIn(new ActionTask(page, 25));
                return Unit.INSTANCE;
            case 4: {
                PlayerController playerController = page;
                // The source picker is built only while sourcePicker is null, so repeated taps
                // do nothing until type 24 clears the reference.
                if (playerController.sourcePicker == null) {
                    ViewGroup viewGroup = playerController.root;
                    // The picker is attached to root's parent when that parent is a ViewGroup, so
                    // it can sit over root; otherwise it goes inside root itself.
                    ViewParent parent2 = viewGroup.getParent();
                    if (parent2 instanceof ViewGroup) {
                        parent = (ViewGroup) parent2;
                    }
                    if (parent == null) {
                        parent = viewGroup;
                    }
                    // Callbacks: 21 picks a file, 22 opens the link dialog, 23 switches tab,
                    // PlayerCallback 9 opens a recent server, and 24 clears sourcePicker on
                    // dismissal.
                    playerController.sourcePicker = new SourcePickerView(playerController.activity, E1.i.e0(playerController.prefs.getRecentRemote(), 3), new ActionTask(page, 21), new ActionTask(page, 22), new ActionTask(page, 23), new PlayerCallback(page, 9), new ActionTask(page, 24));
                    // -1 is MATCH_PARENT for both sizes, so the picker fills the parent, and
                    // bringToFront keeps it above any children already there.
                    parent.addView(page.sourcePicker, new ViewGroup.LayoutParams(-1, -1));
                    page.sourcePicker.bringToFront();
                    View view = page.sourcePicker.sheetLayout;
                    // The sheet starts 240 dp below its resting place and slides up to 0 over 180
                    // ms.
                    float f = page.sourcePicker.styler.dp(240);
                    view.setTranslationY(f);
                    view.animate().translationY(0.0f).setDuration(180).start();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                PlayerController playerController = page;
                playerController.hideSettings();
                playerController.openFeedback();
                return Unit.INSTANCE;
            }
            case 6: {
                PlayerController playerController = page;
                playerController.hideSettings();
                playerController.writeBackOffset();
                return Unit.INSTANCE;
            }
            case 7: {
                PlayerController playerController = page;
                playerController.hideSettings();
                playerController.openNasBrowser();
                return Unit.INSTANCE;
            }
            case 8: {
                PlayerController playerController = page;
                // The encoding picker opens only when raw subtitle bytes, a local subtitle key and
                // a current media URI all exist; if any is missing, the tap does nothing.
                byte[] bArr = playerController.subtitleBytes;
                if (bArr != null) {
                    String subtitleKey = playerController.currentLocalSubtitleKey();
                    if (subtitleKey != null) {
                        if (playerController.currentMedia != null && playerController.currentMedia.uri != null) {
                            String subtitleKey2 = page.currentLocalSubtitleKey();
                            if (subtitleKey2 != null) {
                                // The cache key combines the media URI with the subtitle key, so
                                // the SubtitleLoadTask below gets a key tied to both.
                                cacheKey = SubtitleEncodings.buildCacheKey(page.currentMedia.uri, subtitleKey2);
                            }
                        }
                        String cacheKey2 = cacheKey;
                        if (cacheKey2 != null) {
                            PlayerController playerController2 = page;
                            // An encoding detected earlier is reused; the bytes are scanned again
                            // only when none is stored.
                            EncodingDetection encoding = playerController2.detectedEncoding != null ? playerController2.detectedEncoding : SubtitleEncodings.detect(bArr);
                            // Settings are hidden before the sheet is added, so the two panels are
                            // never open together.
                            page.hideSettings();
                            Encoding currentEncoding = page.subtitleEncoding;
                            // The preview text is decoded from the same bytes using both the
                            // detected and the current encoding, so the sheet has text to show
                            // before any choice is made.
                            String subtitleText = SubtitleEncodings.decode2(encoding, currentEncoding, bArr);
                            PlayerController playerController3 = page;
                            // The sheet's callback is a SubtitleLoadTask that carries the cache
                            // key, subtitle key, raw bytes and detected encoding.
                            EncodingPickerSheet encodingPickerSheet = new EncodingPickerSheet(playerController3.activity, subtitleKey, currentEncoding, encoding, subtitleText, new SubtitleLoadTask(playerController3, cacheKey2, subtitleKey, bArr, encoding));
                            // The scrim is added before the sheet so the sheet is drawn above it.
                            // The sheet is full width, wraps its height and uses gravity 80, which
                            // is Gravity.BOTTOM.
                            encodingPickerSheet.contentRoot.addView(encodingPickerSheet.scrim, new FrameLayout.LayoutParams(-1, -1));
                            encodingPickerSheet.contentRoot.addView(encodingPickerSheet.sheet, new FrameLayout.LayoutParams(-1, -2, 80));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 9:
                // Only the system player's position is read straight from exoPlayer; the other
                // kinds go through getPositionMs.
                if (page.playerKind == PlayerEngine.SYSTEM) {
                    return Long.valueOf(page.exoPlayer.p());
                }
                return Long.valueOf(page.getPositionMs());
            case 10:
                return Long.valueOf(page.getPositionMs());
            case 11:
                return Long.valueOf(page.getDurationMs());
            case 12: {
                PlayerController playerController = page;
                int ordinal = playerController.playerKind.ordinal();
                // The flag starts as true, so it stays true when there is no VLC controller. The
                // native player counts as true unless it is prepared, started and not stalled,
                // which is the same test type 17 uses to choose between its two toggles.
                boolean z = true;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        z = T.I_2.V(playerController.exoPlayer, true);
                    } else {
                        PlaybackController nativePlayer = playerController.nativePlayer;
                        z = !nativePlayer.prepared || !nativePlayer.started || nativePlayer.stalled;
                    }
                } else {
                    VlcPlayerController vlcPlayerController = playerController.vlcPlayer;
                    if (vlcPlayerController != null) {
                        z = vlcPlayerController.idle;
                    }
                }
                return Boolean.valueOf(z);
            }
            case 13: {
                PlayerController playerController = page;
                String cid = playerController.commentKey;
                if (cid != null) {
                    String user = AccountManager.getSession().getUserId();
                    // This is an optimistic update: the state and count flip at once, so for
                    // example unliked with 10 likes becomes liked with 11, and the background call
                    // gets the previous value. toggleCount rises so that a stats answer requested
                    // earlier by BackgroundTask type 0 is not applied over this change.
                    boolean prevLiked = playerController.liked;
                    playerController.liked = !prevLiked;
                    playerController.likeCount += !prevLiked ? 1 : -1;
                    playerController.toggleCount++;
                    playerController.refreshSocialCounts();
                    playerController.matchExecutor.execute(new LikeFavTask(prevLiked, playerController, cid, user, 0));
                }
                return Unit.INSTANCE;
            }
            case 14: {
                PlayerController playerController = page;
                int ordinal = playerController.playerKind.ordinal();
                // The flag starts as false, so a missing VLC controller reads as not playing.
                boolean z = false;
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        z = page.nativePlayer.isPlaybackReady();
                    } else {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        X.E_2 exoPlayer = playerController.exoPlayer;
                        if (exoPlayer.C() && exoPlayer.D() != 4 && exoPlayer.D() != 1) {
                            z = true;
                        }
                    }
                } else {
                    if (page.vlcPlayer != null && page.vlcPlayer.playing) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            }
            case 15:
                page.hideGestureTip();
                return Unit.INSTANCE;
            case 16:
                return AccountManager.getSession().getUserId();
            case 17: {
                PlayerController playerController = page;
                int ordinal = playerController.playerKind.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        X.E_2 exoPlayer = playerController.exoPlayer;
                        // This uses the same test as type 12, so the flag reported there matches
                        // the branch taken here.
                        if (T.I_2.V(exoPlayer, true)) {
                            T.I_2.E(exoPlayer);
                        } else if (exoPlayer != null && exoPlayer.d(1)) {
                            exoPlayer.Z();
                            exoPlayer.W(1, false);
                        }
                    } else {
                        PlaybackController nativePlayer = playerController.nativePlayer;
                        // Each post carries the player's current generation, along with 1 when the
                        // player is running or 0 when it is not.
                        if (nativePlayer.prepared && nativePlayer.started && !nativePlayer.stalled) {
                            int i2 = nativePlayer.generation;
                            nativePlayer.post(new PlayerPlaybackToggle(nativePlayer, i2, 1));
                        } else {
                            int i3 = nativePlayer.generation;
                            nativePlayer.post(new PlayerPlaybackToggle(nativePlayer, i3, 0));
                        }
                    }
                } else {
                    VlcPlayerController vlcPlayerController = playerController.vlcPlayer;
                    if (vlcPlayerController != null) {
                        // An idle VLC player is started and a non-idle one is paused; with no
                        // controller, nothing happens.
                        if (vlcPlayerController.idle) {
                            vlcPlayerController.play();
                        } else {
                            vlcPlayerController.pause();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 18:
                // The match code is returned only for online sessions; otherwise the result is
                // null.
                if (!page.isOnlineSession()) {
                    return null;
                }
                return page.subtitleMatcher.currentCode;
            case 19:
                // The media's duration (the controls' context supplier, ActionTask 11), floored at 0.
                return Long.valueOf(AppUtils.maxLong(page.gestureHandlers.getTimestamp(), 0L));
            case 20:
                // The closed panel is dropped first, so the count fetched again shows on the button.
                page.clearComments();
                page.loadComments();
                return Unit.INSTANCE;
            case 21:
                // The picker accepts generic video plus the two MIME types used for HLS playlists.
                page.host.activity.videoPicker.launch(new String[]{"video/*", "application/x-mpegURL", "application/vnd.apple.mpegurl"});
                return Unit.INSTANCE;
            case 22: {
                PlayerController playerController = page;
                EditText editText = playerController.dimens.createEditText(17, "http(s)://…/video.mp4 或 .m3u8");
                LinearLayout linearLayout = new LinearLayout(playerController.activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(playerController.dimens.dp(20), playerController.dimens.dp(4), playerController.dimens.dp(20), 0);
                linearLayout.addView(editText);
                h.e builder = new h.e(playerController.activity).setTitle("网络链接");
                builder.a.f = "直接播放视频文件或 HLS 地址；网页地址请在“浏览器”里打开。";
                h.e dialog = builder.setView(linearLayout);
                // DialogClickListener type 4 gets the edit text and the controller so it can act
                // on the entered link; the cancel button gets no listener.
                dialog.b("播放", new DialogClickListener(editText, 4, playerController));
                dialog.a("取消", null);
                dialog.c();
                return Unit.INSTANCE;
            }
            case 23:
                page.host.activity.selectTab(2);
                return Unit.INSTANCE;
            case 24:
                // Clearing the reference lets type 4 build a new picker on the next tap.
                page.sourcePicker = null;
                return Unit.INSTANCE;
            case 25: {
                PlayerController playerController = page;
                String cid = playerController.commentKey;
                if (cid != null) {
                    String user = AccountManager.getSession().getUserId();
                    boolean prevFavorited = playerController.favorited;
                    // This follows the same optimistic pattern as type 13, but there is no count
                    // to adjust.
                    playerController.favorited = !prevFavorited;
                    playerController.toggleCount++;
                    playerController.refreshSocialCounts();
                    playerController.matchExecutor.execute(new LikeFavTask(prevFavorited, playerController, cid, user, 1));
                }
                return Unit.INSTANCE;
            }
            default: {
                PlayerController playerController = page;
                // Subtitles count as shown only when they are not hidden on the player and are
                // enabled in prefs. The new state is the opposite, so if either one is off, they
                // are turned on.
                boolean subtitlesShown = !playerController.subtitlesHidden && playerController.prefs.showSubtitles();
                page.setSubtitlesShown(!subtitlesShown);
                return Unit.INSTANCE;
            }
        }
    }
}

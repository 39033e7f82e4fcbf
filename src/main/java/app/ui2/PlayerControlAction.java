package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A PlayerControlsView action, dispatched on {@code action}: 0 collapses the danmaku bar and saves that state,
 * 1-3 (the subtitle panel's 反馈, 回写偏移 and 加载字幕 slots) hide the overlay and then open the feedback card, write the
 * offset back, or pick a subtitle file.
 */
public final class PlayerControlAction implements Q1.a_2 {

    public final int action;
    public final PlayerControlsView owner;

    public PlayerControlAction(PlayerControlsView owner, int mode) {
        this.action = mode;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (action) {
            case 0: {
                PlayerControlsView host = owner;
                // Acts only when the bar is expanded, so a repeat call does not rewrite the
                // preference or reset the hide timer.
                if (host.danmakuBarExpanded) {
                    host.danmakuBarExpanded = false;
                    Context context = host.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    Context applicationContext = context.getApplicationContext();
                    // Uses the app-wide "sub-box" preferences in private mode (0). apply writes
                    // asynchronously.
                    SharedPreferences prefs = applicationContext.getSharedPreferences("sub-box", 0);
                    prefs.edit().putBoolean("danmakuBarExpanded", false).apply();
                    DanmakuInputBar panel = host.extraPanel;
                    if (panel != null) panel.collapseInput();
                    // popupOpen is cleared before the controls state, danmaku visibility and hide
                    // timer are recomputed, so all three see the collapsed bar.
                    host.popupOpen = false;
                    host.updateControlsState();
                    host.updateDanmakuVisibility();
                    host.refreshHideTimer();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                PlayerControlsView host = owner;
                // The subtitle panel's buttons (feedback, write-back, load from file) hide the
                // overlay before their action runs.
                host.hideOverlay();
                host.host.openFeedback();
                return Unit.INSTANCE;
            }
            case 2: {
                PlayerControlsView host = owner;
                host.hideOverlay();
                host.host.writeBackOffset();
                return Unit.INSTANCE;
            }
            default: {
                PlayerControlsView host = owner;
                host.hideOverlay();
                host.host.loadSubtitleFile();
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Routes taps on the player controls to PlayerControlsView and its host PlayerController, with the
 * index given at construction choosing the job: closing the overlay, flipping fullscreen, flipping
 * subtitles, opening or closing the action panel, calling b() on the player's ui object, or
 * expanding the danmaku bar. Cases 2 to 5 also restart the controls' auto-hide timer.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import Q1.a_2;
import app.playback.AutoHideTimer;

// One listener class for the player control buttons; the action index picks the button.
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerControlsView controls;

    public ActionClickListener(PlayerControlsView playerControlsView, int i) {
        this.action = i;
        this.controls = playerControlsView;
    }

    @Override
    public final void onClick(View view) {
        // Case 1 and the default both flip fullscreen, so any index outside 0 to 5 acts like 1.
        switch (this.action) {
            case 0:
                this.controls.hideOverlay();
                return;
            case 1:
                PlayerController playerController = this.controls.host;
                playerController.setFullscreen(!playerController.fullscreen);
                return;
            case 2:
                PlayerControlsView playerControlsView = this.controls;
                playerControlsView.refreshHideTimer();
                PlayerController playerController2 = playerControlsView.host;
                // Subtitles count as shown only when not hidden and enabled in prefs, and the call
                // passes the opposite. With hidden false and prefs enabled it calls
                // setSubtitlesShown(false); with hidden true, or prefs disabled, it calls
                // setSubtitlesShown(true).
                playerController2.setSubtitlesShown(!(!playerController2.subtitlesHidden && playerController2.prefs.isEnabled()));
                return;
            case 3:
                PlayerControlsView playerControlsView2 = this.controls;
                playerControlsView2.refreshHideTimer();
                ControlBar2 subtitlePanel = playerControlsView2.actionPanel;
                // A second tap while the panel is showing closes it through hideOverlay instead of
                // opening it again.
                if (subtitlePanel.isShowing()) {
                    playerControlsView2.hideOverlay();
                    return;
                }
                subtitlePanel.setVisibility(View.VISIBLE);
                playerControlsView2.scrim.setVisibility(View.VISIBLE);
                playerControlsView2.updateControlsState();
                AutoHideTimer controlsState = playerControlsView2.controlsState;
                // Hide the controls unless they are pinned.
                if (!controlsState.pinned) {
                    controlsState.visible = false;
                    controlsState.hideAt = null;
                }
                // Visibility and layout sizes are refreshed only after the panel, scrim and
                // controls state have changed, so both refreshes see the new state.
                playerControlsView2.updateControlsVisibility();
                playerControlsView2.host.updateLayoutSizes();
                return;
            case 4:
                PlayerControlsView playerControlsView3 = this.controls;
                ((a_2) playerControlsView3.player.ui).b();
                playerControlsView3.refreshHideTimer();
                return;
            case 5:
                PlayerControlsView playerControlsView4 = this.controls;
                // Expansion goes one way and is saved under danmakuBarExpanded in the sub-box
                // preferences. A missing extraPanel or an already expanded bar skips it, but the
                // timer is still restarted.
                if (playerControlsView4.extraPanel != null && !playerControlsView4.danmakuBarExpanded) {
                    playerControlsView4.danmakuBarExpanded = true;
                    Context context = playerControlsView4.getContext();
                    context.getApplicationContext().getSharedPreferences("sub-box", 0).edit().putBoolean("danmakuBarExpanded", true).apply();
                    playerControlsView4.updateDanmakuVisibility();
                }
                playerControlsView4.refreshHideTimer();
                return;
            default:
                PlayerController playerController3 = this.controls.host;
                playerController3.setFullscreen(!playerController3.fullscreen);
                return;
        }
    }
}

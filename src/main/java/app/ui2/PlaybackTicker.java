/*
 * Runs one of four jobs for PlayerControlsView, picked by the index given at construction:
 * toggling the controls, checking the auto-hide deadline, hiding the root view, or firing a
 * debounced seek. The jobs share the view's AutoHideTimer (pinned, visible, hideAt) and
 * ScheduledHide (pending, dueTime). Every time read here comes from SystemClock.uptimeMillis, so
 * deadlines stored in that state must use the same clock.
 */
package app.ui2;

import android.view.View;
import android.os.SystemClock;

import app.media.ScheduledHide;
import app.playback.AutoHideTimer;

public final class PlaybackTicker implements Runnable {
    public final int action;
    public final PlayerControlsView controls;

    public PlaybackTicker(PlayerControlsView playerControlsView, int i) {
        this.action = i;
        this.controls = playerControlsView;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Toggle the controls unless they are pinned.
                PlayerControlsView playerControlsView = this.controls;
                AutoHideTimer controlsState = playerControlsView.controlsState;
                long uptimeMillis = SystemClock.uptimeMillis();
                boolean pinned = controlsState.pinned;
                if (!pinned) {
                    if (controlsState.visible) {
                        if (!pinned) {
                            controlsState.visible = false;
                            controlsState.hideAt = null;
                        }
                    } else {
                        controlsState.show(uptimeMillis);
                    }
                }
                // The view is refreshed even when pinned blocks the change.
                playerControlsView.updateControlsVisibility();
                return;
            }
            case 1: {
                // Hide the controls once the deadline has passed, otherwise check again at the deadline.
                PlayerControlsView playerControlsView2 = this.controls;
                long uptimeMillis2 = SystemClock.uptimeMillis();
                AutoHideTimer controlsState2 = playerControlsView2.controlsState;
                Long hideAt = controlsState2.hideAt;
                // With hideAt 5000, a run at uptime 5200 hides the controls, while a run at 4000
                // posts the runnable again with a delay of 1000. A null hideAt does neither, which
                // ends the loop.
                if (hideAt != null && uptimeMillis2 >= hideAt) {
                    if (!controlsState2.pinned) {
                        controlsState2.visible = false;
                        controlsState2.hideAt = null;
                    }
                    playerControlsView2.updateControlsVisibility();
                } else {
                    Long pendingDeadline = controlsState2.hideAt;
                    if (pendingDeadline != null) {
                        // The delay uses a fresh clock reading and is floored at 0, so a deadline
                        // that passed in the meantime posts at once.
                        playerControlsView2.handler.postDelayed(playerControlsView2.autoHideRunnable, Math.max(0L, pendingDeadline.longValue() - SystemClock.uptimeMillis()));
                    }
                }
                return;
            }
            case 2:
                // INVISIBLE keeps the root's space in the layout, unlike GONE.
                this.controls.root.setVisibility(View.INVISIBLE);
                return;
            default: {
                // Seek to the pending position once the debounce time is reached.
                PlayerControlsView playerControlsView3 = this.controls;
                long uptimeMillis3 = SystemClock.uptimeMillis();
                ScheduledHide scheduledHide = playerControlsView3.seekDebounce;
                Long pending = scheduledHide.pending;
                Long target = null;
                if (pending != null) {
                    // Before dueTime the pending value is kept for a later run; once fired it is
                    // cleared and dueTime set to Long.MAX_VALUE, so it fires only once.
                    if (uptimeMillis3 < scheduledHide.dueTime) {
                        // With dueTime 3000, a run at 2500 seeks nothing and leaves pending
                        // stored, while a run at 3100 seeks to it and resets the state.
                        pending = null;
                    } else {
                        scheduledHide.pending = null;
                        scheduledHide.dueTime = Long.MAX_VALUE;
                    }
                    target = pending;
                }
                if (target != null) {
                    ((Q1.l_2) playerControlsView3.player.builder).a(target);
                    // The seek preview text is hidden only when a seek is actually issued.
                    playerControlsView3.seekPreviewText.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
}

package listeners;

import android.view.View;

import app.ui2.PlayerControlsView;

/**
 * Layout listener of the player controls (kind 3): when the control layer's height changes, the
 * page moves what sits above the bottom bar.
 */
public final class ClickContext implements View.OnLayoutChangeListener {
    public final int kind;
    public final PlayerControlsView controls;

    public ClickContext(int kind, PlayerControlsView controls) {
        this.kind = kind;
        this.controls = controls;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop) {
            controls.host.onControlsChanged();
        }
    }
}

package app.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The pending-deletion bar's "去撤销" (kind 1): cancels the bar's auto-hide, removes the bar from its
 * parent and runs the revoke action, which leads to the account settings.
 */
public final class ClickAction implements View.OnClickListener {
    public final View bar;
    public final Runnable hideTask;
    public final ViewGroup parent;
    public final Q1.a_2 action;
    public final int kind;

    public ClickAction(View bar, Runnable hideTask, ViewGroup parent, Q1.a_2 action, int kind) {
        this.bar = bar;
        this.hideTask = hideTask;
        this.parent = parent;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        bar.removeCallbacks(hideTask);
        parent.removeView(bar);
        action.b();
    }
}

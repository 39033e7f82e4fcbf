/*
 * Runs the stored task's b() on a long press and returns true, consuming the event so no ordinary
 * click follows.
 */
package app.ui2;

import android.view.View;

import Q1.a_2;

public final class LongClickAction implements View.OnLongClickListener {
    public final a_2 action;

    public LongClickAction(a_2 task) {
        this.action = task;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.action.b();
        return true;
    }
}

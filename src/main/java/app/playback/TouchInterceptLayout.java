/*
 * LinearLayout that sees every touch before its children do, in order to time a long press. A down
 * event schedules longPressRunnable after 500 ms, and moving past the touch slop, lifting or
 * cancelling removes it. When pendingCancel is true at release, children receive a cancel instead
 * of the up. It always returns true, so it keeps receiving the rest of each gesture.
 */
package app.playback;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import app.ui.util.TaskRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class TouchInterceptLayout extends LinearLayout {
    public final AnchorClickAction anchorClickAction;
    public final TaskRunnable longPressRunnable;
    public boolean pendingCancel;
    public float downX;
    public float downY;
    /**
     * Device-scaled touch slop in pixels, read once at construction.
     */
    public final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public TouchInterceptLayout(CommentsPanel commentsPanel, AnchorClickAction anchorClickAction) {
        super(commentsPanel.activity);
        this.anchorClickAction = anchorClickAction;
        this.longPressRunnable = new TaskRunnable(26, this);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        TaskRunnable taskRunnable = this.longPressRunnable;
        // Action codes are 0 down, 1 up, 2 move and 3 cancel; up and cancel both fall through to
        // the shared cleanup below.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // moving beyond the touch slop cancels the pending long press
                    if (Math.abs(ev.getX() - this.downX) > this.touchSlop || Math.abs(ev.getY() - this.downY) > this.touchSlop) {
                        removeCallbacks(taskRunnable);
                    }
                    super.dispatchTouchEvent(ev);
                    return true;
                } else if (actionMasked != 3) {
                    super.dispatchTouchEvent(ev);
                    return true;
                }
            }
            removeCallbacks(taskRunnable);
            if (this.pendingCancel) {
                // Children get a copy marked as cancel, so they drop pressed state without seeing
                // a release. The copy is recycled after dispatch, and ev itself is left untouched.
                MotionEvent obtain = MotionEvent.obtain(ev);
                obtain.setAction(3);
                super.dispatchTouchEvent(obtain);
                obtain.recycle();
                return true;
            }
        } else {
            this.downX = ev.getX();
            this.downY = ev.getY();
            // Reset on each down so the flag from one gesture cannot affect the next.
            this.pendingCancel = false;
            postDelayed(taskRunnable, 500L);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}

/*
 * Forwards a view's focus change to one of four targets chosen by mode: the activity's host label,
 * a comments panel callback, a danmaku input bar, or an autocomplete field. The boolean passed on
 * is the view's new focus state, true when it has just gained focus. Each mode casts target to its
 * own type, so a mismatched target throws ClassCastException on the first focus change.
 */
package app.cover;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.playback.CommentsPanel;
import app.ui2.DanmakuInputBar;
import app.ui2.DispatchRunnable;

import club.alreto.subbox.MainActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean checked) {
        switch (mode) {
            case 0:
                int i = MainActivity.defaultTab;
                ((MainActivity) target).updateHostLabel(checked);
                return;
            case 1:
                // With no userCallback set, the focus change is ignored.
                kotlin.jvm.functions.Function1 callback = ((CommentsPanel) target).userCallback;
                if (callback != null) {
                    callback.invoke(checked);
                }
                return;

            case 2:
                DanmakuInputBar.applyExpanded((DanmakuInputBar) target, checked);
                return;
            default:
                // Only gaining focus with at least one adapter entry posts anything. Losing focus
                // or an empty adapter ends the call with no effect.
                if (checked) {
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) target;
                    // The field must already have an adapter, or calling getCount() on the null
                    // adapter throws.
                    if (autoCompleteTextView.getAdapter().getCount() > 0) {
                        // Posting runs the DispatchRunnable later from the field's message queue,
                        // after the focus change has been handled.
                        autoCompleteTextView.post(new DispatchRunnable(6, autoCompleteTextView));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

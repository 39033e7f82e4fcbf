/*
 * Hides or shows the soft keyboard for one view through InputMethodManager, and both calls return
 * at once when that view is null. Showing picks a target view and posts a kind-0 TaskRunnable to
 * it.
 */
package app.ui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardHelper {
    public final View view;

    public SoftKeyboardHelper(View m) {
        this.view = m;
    }

    public void hideKeyboard() {
        final View view = this.view;
        if (view == null) return;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard() {
        final View root = this.view;
        if (root == null) return;
        View view;
        // A text editor (or a view in layout preview) takes focus and becomes the target;
        // otherwise the window's focused view is used, then the content view.
        if (root.isInEditMode() || root.onCheckIsTextEditor()) {
            root.requestFocus();
            view = root;
        } else {
            view = root.getRootView().findFocus();
        }
        if (view == null) view = root.getRootView().findViewById(android.R.id.content);
        // Without window focus nothing is posted.
        if (view == null || !view.hasWindowFocus()) return;
        // Show the keyboard once the focused view has been laid out.
        view.post(new TaskRunnable(0, view));
    }
}

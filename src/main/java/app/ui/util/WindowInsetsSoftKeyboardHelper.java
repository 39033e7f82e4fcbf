/*
 * Extends the keyboard helper with WindowInsetsController. Hiding uses the controller when the
 * view has one and otherwise falls back to the parent's input-method path. Showing asks the
 * controller to show the IME and then always runs the parent's show as well, so both mechanisms
 * are tried.
 */
package app.ui.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowInsetsSoftKeyboardHelper extends SoftKeyboardHelper {
    /** The view the overrides work on; the same view the super fallbacks use. */
    public View view2;

    public WindowInsetsSoftKeyboardHelper(View view) {
        super(view);
        this.view2 = view;
    }

    @Override
    public void hideKeyboard() {
        final View view = this.view2;
        // A null view or a view not attached to a window gives no controller, which sends hiding
        // to the parent's path.
        WindowInsetsController windowInsetsController = view != null
                ? view.getWindowInsetsController() : null;
        if (windowInsetsController != null) {
            final AtomicBoolean unqualifiedAccess = new AtomicBoolean(false);
            WindowInsetsController.OnControllableInsetsChangedListener imeInsetsListener =
                    (controller, typeMask) -> { if ((typeMask & WindowInsets.Type.ime()) != 0) unqualifiedAccess.set(true); };

            // The listener is registered only around the input-method hide and removed before the
            // controller hide.
            windowInsetsController.addOnControllableInsetsChangedListener(imeInsetsListener);
            // Hide through the input method manager as well unless the listener set the flag.
            if (!unqualifiedAccess.get() && view != null) {
                final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            windowInsetsController.removeOnControllableInsetsChangedListener(imeInsetsListener);

            // In this branch the controller hide always runs, after any input-method hide.
            windowInsetsController.hide(WindowInsets.Type.ime());
        } else {
            super.hideKeyboard();
        }
    }

    @Override
    public void showKeyboard() {
        final View view = this.view2;
        if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.isActive();
        }
        WindowInsetsController windowInsetsController = view != null
                ? view.getWindowInsetsController() : null;
        // Without a controller only the parent's show below takes effect.
        if (windowInsetsController != null) {
            windowInsetsController.show(WindowInsets.Type.ime());
        }
        // Runs even when the controller already showed the IME, so the parent's focus handling and
        // posted show still happen.
        super.showKeyboard();
    }
}

package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.LoginSheet;

/** Window-insets listener; kind 19 lets the login sheet follow the keyboard and system bars. */
public final class Callback implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public Callback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ((LoginSheet) target).applyWindowInsets(insets);
        return insets;
    }
}

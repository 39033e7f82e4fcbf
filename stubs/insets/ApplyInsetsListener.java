// Stand-in: a window-insets listener lambda under the readable name insets.ApplyInsetsListener; kind 26 pads the view by the system bars, through androidx WindowInsetsCompat.
package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ApplyInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public ApplyInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}

// Stand-in: androidx.core.view.OnApplyWindowInsetsListener under its shrunk name D.r_2 (b = onApplyWindowInsets); is-a the real one.
package D;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface r_2 extends OnApplyWindowInsetsListener {
    l0_2 b(View view, l0_2 insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return b(view, new l0_2(insets)).toWindowInsetsCompat();
    }
}

// Stand-in: androidx.core.view.WindowInsetsCompat under its shrunk name D.l0_2 (a = mImpl, b = CONSUMED); wraps the real one.
package D;

import androidx.core.view.WindowInsetsCompat;

public class l0_2 {
    /** CONSUMED */
    public static final l0_2 b = new l0_2(WindowInsetsCompat.CONSUMED);

    /** mImpl */
    public final j0_2 a;

    public l0_2(WindowInsetsCompat insets) {
        this.a = new j0_2(insets);
    }

    public WindowInsetsCompat toWindowInsetsCompat() {
        return a.insets;
    }
}

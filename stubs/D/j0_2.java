// Stand-in: androidx.core.view.WindowInsetsCompat.Impl under its shrunk name D.j0_2; hands on to the real WindowInsetsCompat.
package D;

import androidx.core.view.WindowInsetsCompat;

public class j0_2 {
    final WindowInsetsCompat insets;

    public j0_2(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /** getInsets(typeMask) */
    public w.c_2 f(int typeMask) {
        return new w.c_2(insets.getInsets(typeMask));
    }

    /** isVisible(typeMask) */
    public boolean o(int typeMask) {
        return insets.isVisible(typeMask);
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }
}

// Stand-in: androidx.core.view.KeyEventDispatcher.Component under its shrunk name D.m_2 (b = superDispatchKeyEvent).
package D;

import android.view.KeyEvent;

public interface m_2 {
    boolean b(KeyEvent event);
}

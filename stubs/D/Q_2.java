// Stand-in: androidx.core.view.ViewCompat under its shrunk name D.Q_2; the members the app's key-dispatch copy calls.
package D;

import android.view.KeyEvent;
import android.view.View;
import java.util.WeakHashMap;

public final class Q_2 {
    /** sViewPropertyAnimatorMap */
    public static final WeakHashMap a = new WeakHashMap();

    /**
     * dispatchUnhandledKeyEventBeforeCallback: true when an unhandled-key listener on the view
     * tree consumed the event. The app registers no such listener, and from API 28 the platform
     * dispatches them itself, so nothing here consumes it.
     */
    public static boolean b(View root, KeyEvent event) {
        return false;
    }
}

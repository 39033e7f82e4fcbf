// Stand-in: androidx.core.view.ViewCompat.UnhandledKeyEventManager under its shrunk name D.P_2; the state fields the app's copy of it reads.
package D;

import android.util.SparseArray;
import android.view.View;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class P_2 {
    /** sViewsWithListeners */
    public static final ArrayList<WeakReference<View>> d = new ArrayList<>();
    /** mViewsContainingListeners */
    public WeakHashMap<View, Boolean> a;
    /** mCapturedKeys */
    public SparseArray<WeakReference<View>> b;
    /** mLastDispatchedPreViewKeyEvent */
    public WeakReference c;
}

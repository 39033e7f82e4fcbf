// Stand-in: the listener-notify runnable of androidx.media3.common.util.NetworkTypeObserver under the renamed name app.dispatch.WeakTask (listenerRef, observer).
package app.dispatch;

import androidx.media3.common.util.NetworkTypeObserver;
import java.lang.ref.WeakReference;

public final class WeakTask {
    public final WeakReference listenerRef;
    public final NetworkTypeObserver observer;

    public WeakTask(WeakReference listenerRef, NetworkTypeObserver observer) {
        this.listenerRef = listenerRef;
        this.observer = observer;
    }
}

// Stand-in: androidx.media3.common.util.HandlerWrapper under the renamed name app.dispatch.Dispatcher (handler, post).
package app.dispatch;

import android.os.Handler;

public final class Dispatcher {
    public final Handler handler;

    public Dispatcher(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}

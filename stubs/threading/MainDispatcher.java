// Stand-in: the main-thread executor (an Executor that posts to the main Looper) under the renamed name threading.MainDispatcher; hands on to android.os.Handler.
package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainDispatcher {
    private static volatile Executor mainExecutor;

    /** The shared executor that runs tasks on the main thread. */
    public static Executor mainExecutor() {
        Executor executor = mainExecutor;
        if (executor == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            executor = handler::post;
            mainExecutor = executor;
        }
        return executor;
    }
}

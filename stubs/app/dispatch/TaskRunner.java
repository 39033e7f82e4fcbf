// Stand-in: media3's shared background executor under the renamed name app.dispatch.TaskRunner; one daemon worker thread.
package app.dispatch;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskRunner {
    private static Executor executor;

    private TaskRunner() {
    }

    /** The executor that background work is handed to (created on first use). */
    public static synchronized Executor executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ExoPlayer:BackgroundExecutor");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}

package app.ui;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/** Runs queued UI work on the main thread after what is already queued there (e.g. a tab switch). */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public final void enqueue(Function0 task) {
        handler.post(new app.cover.SupplierRunner(task, 1));
    }
}

/*
 * Posts a Function0 task on the PlayerController's handler after delayMs. It returns a
 * DispatchTask that holds the same SupplierRunner that was posted, so the caller keeps a handle on
 * that exact runnable.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import app.cover.DispatchTask;
import app.cover.SupplierRunner;

public final class DelayedTaskScheduler {
    public final app.ui2.PlayerController this$0;

    public DelayedTaskScheduler(app.ui2.PlayerController playerController) {
        this.this$0 = playerController;
    }

    public DispatchTask schedule(long delayMs, kotlin.jvm.functions.Function0 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        SupplierRunner runner = new SupplierRunner(task, 4);
        app.ui2.PlayerController playerController = this.this$0;
        playerController.handler.postDelayed(runner, delayMs);
        return new DispatchTask(playerController, 17, runner);
    }
}

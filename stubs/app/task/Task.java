// Stand-in: the posted runnables of androidx.core.app.ActivityRecreator under the renamed name app.task.Task (kind 3 marks the token being recreated, kind 4 unregisters the callbacks).
package app.task;

import android.app.Application;
import app.recreate.ActivityCallbacks;

public final class Task implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public Task(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((ActivityCallbacks) first).token = second;
        } else {
            ((Application) first).unregisterActivityLifecycleCallbacks((ActivityCallbacks) second);
        }
    }
}

package app.remote;

import app.ui.DeleteResultTask;
import app.ui.FavoritesPage;

/**
 * Background work with its result handed back to the main thread, chosen by kind. Kind 18 runs a
 * removal request of the 我的 page (task) and posts the outcome, or the failure, to
 * DeleteResultTask kind 1 for key.
 */
public final class RemoteActionTask implements Runnable {
    public final FavoritesPage owner;
    public final Q1.a_2 task;
    public final String key;
    public final int kind;

    public RemoteActionTask(FavoritesPage owner, Q1.a_2 task, String key, int kind) {
        this.owner = owner;
        this.task = task;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object result;
        try {
            result = task.b();
        } catch (Throwable t) {
            result = new D1.c_2(t);
        }
        owner.mainHandler.post(new DeleteResultTask(result, owner, key, 1));
    }
}

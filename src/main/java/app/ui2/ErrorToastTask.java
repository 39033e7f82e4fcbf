/*
 * Applies the result of background work to the browser panel, but only while the generation
 * captured when the work began still equals the panel's requestId, so a result from a request that
 * has since been replaced is dropped. Both modes run the same steps: a result that is not a D1.c_2
 * reloads the current view, and a Throwable taken from the result clears the status line and shows
 * its description in a toast.
 */
package app.ui2;

import android.widget.Toast;

import app.remote2.ErrorMessages;

// Applies a result only if it still belongs to the panel's current request; a failure clears the status and shows a toast.
public final class ErrorToastTask implements Runnable {
    public final int mode;
    public final int generation;
    public final BrowserPresenter owner;
    public final Object result;

    public ErrorToastTask(int generation, BrowserPresenter owner, Object result, int mode) {
        this.mode = mode;
        this.generation = generation;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    BrowserPresenter owner = this.owner;
                    int requestId = owner.requestId;
                    // Example: a task made with generation 3 finds requestId 4 after the user has
                    // started another request, and returns without touching the screen.
                    if (generation == requestId) {
                        Object result = this.result;
                        if (!(result instanceof D1.c_2)) {
                            owner.reloadCurrent();
                        }
                        // This check is independent of the reload test above, so a result can
                        // trigger a reload, a toast, or both.
                        Throwable error = D1.d_2.a(result);
                        if (error != null) {
                            BrowserPresenter.setStatus(owner, null);
                            // ErrorMessages.describe turns the Throwable into the toast text.
                            String message = ErrorMessages.describe(error);
                            Toast.makeText(owner.activity, message, 0).show();
                        }
                    }
                    return;
                }
            default:
                {
                    BrowserPresenter owner = this.owner;
                    int requestId = owner.requestId;
                    if (generation == requestId) {
                        Object result = this.result;
                        if (!(result instanceof D1.c_2)) {
                            owner.reloadCurrent();
                        }
                        Throwable error = D1.d_2.a(result);
                        if (error != null) {
                            BrowserPresenter.setStatus(owner, null);
                            String message = ErrorMessages.describe(error);
                            Toast.makeText(owner.activity, message, 0).show();
                        }
                    }
                    return;
                }
        }
    }
}

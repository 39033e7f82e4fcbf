/*
 * Reacts to a finished browser operation held in result. Unless result is a D1.c_2, the
 * presenter's status is cleared and the current view reloaded. If D1.d_2.a yields a throwable, the
 * status is cleared and a short toast shows ErrorMessages.describe of it.
 */
package app.ui2;

import android.widget.Toast;

import app.remote2.ErrorMessages;

public final class ErrorToastTask2 implements Runnable {
    public final int kind;
    public final Object result;
    public final BrowserPresenter owner;

    public ErrorToastTask2(Object result, BrowserPresenter owner, int kind) {
        this.kind = kind;
        this.result = result;
        this.owner = owner;
    }

    public final void run() {
        // Case 0 and every other kind run identical steps, so kind only picks which copy runs.
        switch (kind) {
            case 0:
                Object result = this.result;
                boolean z = result instanceof D1.c_2;
                BrowserPresenter browserPresenter = this.owner;
                if (!z) {
                    BrowserPresenter.setStatus(browserPresenter, null);
                    browserPresenter.reloadCurrent();
                }
                // This check runs after the reload step, so a result that is not a D1.c_2 but
                // still yields a throwable gets both the reload and the toast.
                Throwable exceptionOf = D1.d_2.a(result);
                if (exceptionOf != null) {
                    BrowserPresenter.setStatus(browserPresenter, null);
                    String describe = ErrorMessages.describe(exceptionOf);
                    // Duration 0 is Toast.LENGTH_SHORT, and the toast is shown on the presenter's
                    // activity.
                    Toast.makeText(browserPresenter.activity, describe, 0).show();
                    return;
                }
                return;
            default:
                Object result2 = this.result;
                boolean z2 = result2 instanceof D1.c_2;
                BrowserPresenter browserPresenter2 = this.owner;
                if (!z2) {
                    BrowserPresenter.setStatus(browserPresenter2, null);
                    browserPresenter2.reloadCurrent();
                }
                Throwable exceptionOf2 = D1.d_2.a(result2);
                if (exceptionOf2 != null) {
                    BrowserPresenter.setStatus(browserPresenter2, null);
                    String describe2 = ErrorMessages.describe(exceptionOf2);
                    Toast.makeText(browserPresenter2.activity, describe2, 0).show();
                    return;
                }
                return;
        }
    }
}

package app.runner;

import android.widget.Toast;

import app.ui.AccountSession;

import club.alreto.subbox.MainActivity;

/**
 * Work posted on the main thread, chosen by kind. Kind 29 runs when the server answers
 * session_revoked (app.cover.DispatchTask kind 1, the API client's session-revoked hook): this
 * sign-in was ended elsewhere, so the session is cleared and a toast says so. target is the
 * session, arg the activity.
 */
public final class PostRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public PostRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind != 29) {
            throw new IllegalStateException("PostRunnable kind " + kind);
        }
        AccountSession session = (AccountSession) target;
        // Several requests can fail this way at once; only the first finds a token to clear.
        if (!session.isSignedIn()) {
            return;
        }
        session.clear();
        Toast.makeText((MainActivity) arg, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
    }
}

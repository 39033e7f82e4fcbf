/*
 * On the confirm click, ends the account session, hands its old token to the executor as a
 * DispatchTask with the api client, and then runs the dialog's ActionTask.
 */
package app.ui;

import android.content.DialogInterface;

import app.cover.ApiClient;

import java.util.concurrent.Executor;

/**
 * Confirm handler that ends the session, then runs the page's close (its ActionTask, the first commit's ConfirmDialog).
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AccountSession state;
    public final Executor executor;
    public final ActionTask dialogHelper;
    public final ApiClient store;

    public ConfirmClickListener(AccountSession accountSession, Executor executor, ActionTask confirmDialog, ApiClient apiClient) {
        this.state = accountSession;
        this.executor = executor;
        this.dialogHelper = confirmDialog;
        this.store = apiClient;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AccountSession accountSession = this.state;
        // The token is captured before clear() so it can still be sent after the session is
        // cleared.
        String token = accountSession.getToken();
        accountSession.clear();
        // With no token nothing is dispatched, but the ActionTask still runs.
        if (token != null) {
            this.executor.execute(new DispatchTask(this.store, 0, token));
        }
        this.dialogHelper.invoke();
    }
}

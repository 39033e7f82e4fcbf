package app.state;

import app.cover.ConstantSupplier;
import app.ui.AccountManager;
import app.ui.CallbackInvoker;

import kotlin.jvm.functions.Function0;

/**
 * The login gate: actions that need an account run at once when allowed; otherwise the login sheet
 * opens and the action waits in pending until sign-in succeeds (closing the sheet drops it). While
 * the account is in its deletion cool-off, the pending-deletion notice shows instead.
 */
public final class RequestBuilder {
    /** The action waiting for sign-in, or null. */
    public Object pending;
    /** Q1.a_2 giving Boolean.TRUE while the account is pending deletion. */
    public final Object condition;
    /** Q1.a_2 run instead of an action while the account is pending deletion. */
    public final Object fallback;

    public RequestBuilder() {
        this.condition = (Q1.a_2) () -> AccountManager.isPendingDelete();
        this.fallback = new ConstantSupplier(12);
    }

    /** Runs action for a signed-in account; a signed-out user is asked to sign in first. */
    public void runLoggedIn(Function0 action) {
        if (AccountManager.hasSession() && AccountManager.getSession().isSignedIn()) {
            runWithAccount(action);
            return;
        }
        pending = action;
        AccountManager.showOverlay(new CallbackInvoker(this, 0));
    }

    /** Runs action unless the account is pending deletion; anonymous users may run it too. */
    public void runWithAccount(Function0 action) {
        if ((Boolean) ((Q1.a_2) condition).b()) {
            ((Q1.a_2) fallback).b();
        } else {
            action.invoke();
        }
    }
}

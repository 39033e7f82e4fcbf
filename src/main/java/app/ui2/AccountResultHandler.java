/*
 * Applies an AccountActionTask outcome on the main thread, choosing its branch by the same mode
 * number. Mode 0 loads a fetched account into the session and starts a sync. The other mode
 * applies the account returned after deletion is cancelled, shows a welcome-back toast, refreshes
 * the page and queues a new mode-0 fetch. In both branches the error is taken from D1.d_2.a, and
 * one HTTP status clears the session: 401 after the fetch, 410 after the cancel.
 */
package app.ui2;

import android.widget.Toast;

import club.alreto.subbox.MainActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.cover.ApiException;
import app.ui.AccountManager;
import app.ui.AccountSession;
import common.ByteUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AccountResultHandler implements Runnable {
    public final int mode;
    public final Object result;
    public final AccountSession callback;
    public final SettingsPage page;

    public AccountResultHandler(Object result, AccountSession callback, SettingsPage page, int mode) {
        this.mode = mode;
        this.result = result;
        this.callback = callback;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Throwable err;
                // A result that is not a D1.c_2 is cast to JSONObject below, so the task must hand
                // over either a D1.c_2 or a JSONObject.
                boolean failed = result instanceof D1.c_2;
                AccountSession callback = this.callback;
                if (!failed) {
                    callback.applyMeJson((JSONObject) result);
                    MainActivity activity = page.activity;
                    ExecutorService executor = page.executor;
                    Intrinsics.checkNotNullExpressionValue(executor, "executor");
                    ByteUtilsKt.syncAccount(activity, page.api, callback, executor);
                }
                err = D1.d_2.a(result);
                if (err != null) {
                    ApiException apiEx = err instanceof ApiException ? (ApiException) err : null;
                    // Only an ApiException with status 401 clears the session. Other statuses and
                    // other exceptions leave it as it is, and this branch shows the user nothing.
                    if (apiEx != null && apiEx.statusCode == 401) {
                        callback.clear();
                    }
                }
                return;
            default:
                boolean failed2 = result instanceof D1.c_2;
                AccountSession callback2 = this.callback;
                SettingsPage page = this.page;
                if (!failed2) {
                    JSONObject json = (JSONObject) result;
                    JSONObject meObj = json.optJSONObject("account");
                    // Uses the nested "account" object when the reply has one, and otherwise the
                    // whole reply, so both reply shapes fill the session.
                    callback2.applyAccountJson(meObj != null ? meObj : json);
                    callback2.notifyListeners();
                    Toast.makeText(page.activity, "已撤销注销，欢迎回来", Toast.LENGTH_SHORT).show();
                    page.refreshAccountSection();
                    // The follow-up full fetch runs only when a session exists and is signed in.
                    // It runs on the page executor and comes back through this class with mode 0.
                    if (AccountManager.hasSession()) {
                        AccountSession session2 = AccountManager.getSession();
                        if (session2.isSignedIn()) {
                            page.executor.execute(new AccountActionTask(page, session2, 0));
                        }
                    }
                }
                err = D1.d_2.a(result);
                if (err != null) {
                    ApiException apiEx2 = err instanceof ApiException ? (ApiException) err : null;
                    // A non-API error, or an ApiException with a null message, falls back to the
                    // fixed network-error text.
                    String msg = apiEx2 != null ? apiEx2.getMessage() : null;
                    if (msg == null) {
                        msg = "网络不通，稍后再试";
                    }
                    Toast.makeText(page.activity, msg, Toast.LENGTH_SHORT).show();
                    apiEx2 = err instanceof ApiException ? (ApiException) err : null;
                    if (apiEx2 != null && apiEx2.statusCode == 410) {
                        callback2.clear();
                    }
                }
                return;
        }
    }
}

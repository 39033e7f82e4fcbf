/*
 * Runs one of two account calls on a worker thread and passes the outcome to AccountResultHandler
 * through the page's main handler. Mode 0 fetches the account. Any other mode posts an empty JSON
 * body to /v1/me/delete/cancel and parses the reply. In both branches a thrown error is wrapped in
 * D1.c_2, so postForSession is reached with either the result or the wrapped error. The mode
 * number is passed on unchanged, so the handler's branch matches the call made here.
 */
package app.ui2;

import org.json.JSONObject;

import app.cover.ApiClient;
import app.ui.AccountSession;


public final class AccountActionTask implements Runnable {
    public final int mode;
    public final SettingsPage page;
    public final AccountSession client;

    public AccountActionTask(SettingsPage page, AccountSession client, int mode) {
        this.mode = mode;
        this.page = page;
        this.client = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object runCatching;
        // The answer is applied only while the session it was fetched for is current.
        String token = this.client.getToken();
        switch (this.mode) {
            case 0:
                SettingsPage settingsPage = this.page;
                try {
                    runCatching = settingsPage.api.fetchAccount();
                } catch (Throwable e) {
                    runCatching = new D1.c_2(e);
                }
                app.ui.AccountManager.postForSession(settingsPage.mainHandler, token, new AccountResultHandler(runCatching, this.client, settingsPage, 0));
                return;
            default:
                SettingsPage settingsPage2 = this.page;
                try {
                    ApiClient apiClient = settingsPage2.api;
                    apiClient.getClass();
                    // A reply that is not a JSON object makes the JSONObject constructor throw,
                    // and the catch below wraps that error like any other.
                    runCatching = new JSONObject(apiClient.execute(apiClient.buildPost("/v1/me/delete/cancel", new JSONObject()), "撤销注销失败"));
                } catch (Throwable e) {
                    runCatching = new D1.c_2(e);
                }
                app.ui.AccountManager.postForSession(settingsPage2.mainHandler, token, new AccountResultHandler(runCatching, this.client, settingsPage2, 1));
                return;
        }
    }
}

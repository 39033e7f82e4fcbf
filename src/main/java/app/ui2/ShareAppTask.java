/*
 * Either reports a "share_app" event with a POST to /v1/points/earn, or refreshes the settings
 * page's account section. switchingDown chooses which.
 */
package app.ui2;

import app.cover.ApiClient;

import org.json.JSONObject;

public final class ShareAppTask implements Runnable {
    public final int switchingDown;
    public final SettingsPage owner;

    public ShareAppTask(SettingsPage owner, int i) {
        this.switchingDown = i;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switchingDown) {
            case 0:
                try {
                    ApiClient api = this.owner.api;
                    JSONObject body = new JSONObject().put("kind", "share_app");
                    String response = api.execute(api.buildPost("/v1/points/earn", body), "上报失败");
                    // The response is parsed only to check that it is JSON. Network, server and
                    // parse errors are all swallowed, so the user never sees a failure.
                    new JSONObject(response);
                } catch (Throwable ignored) {
                }
                return;
            default:
                this.owner.refreshAccountSection();
                return;
        }
    }
}

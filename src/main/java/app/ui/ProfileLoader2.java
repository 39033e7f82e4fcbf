/*
 * Runs one network call for a HomePage and posts the outcome to the host's main handler as a
 * ProfileResultTask. Mode 0 fetches the profile with GET /v1/users/ plus the URL-encoded account
 * id; any other mode calls unblockAccount.
 */
package app.ui;

import org.json.JSONObject;

import app.cover.ApiClient;

public final class ProfileLoader2 implements Runnable {

    public final HomePage host;
    public final int mode;

    public ProfileLoader2(final HomePage target, final int mode) {
        this.host = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
            Object profile;
            try {
                final ApiClient client = host.api;
                final String userId = host.accountId;
                // Parsing sits inside the try, so a body that is not valid JSON is reported the
                // same way as a failed request.
                profile = new JSONObject(client.execute(client.buildGet("/v1/users/" + ApiClient.encodeUrlPart(userId)), "主页加载失败"));
            } catch (Throwable e) {
                profile = new D1.c_2(e);
            }
            // The (host, data) constructor selects ProfileResultTask's profile-rendering branch.
            // The unblock path below uses the (data, host) order, which selects the unblock
            // branch.
            host.getMain().post(new ProfileResultTask(host, profile));
            break;

            default:
            Object result;
            try {
                result = host.api.unblockAccount(host.accountId);
            } catch (Throwable e) {
                result = new D1.c_2(e);
            }
            host.getMain().post(new ProfileResultTask(result, host));
            break;
        }
    }
}

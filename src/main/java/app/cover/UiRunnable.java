package app.cover;

import kotlin.jvm.internal.Ref;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.BlockedUsersView;
import app.ui.LoginDeviceSheet;
import app.ui.PostTask;

import org.json.JSONObject;

/**
 * Work run on an executor or posted to a main-thread handler, chosen by kind.
 * <ul>
 * <li>16 unblocks a user of the blocked-users list, 17 signs out one device of the devices sheet;
 * the result (or the failure) goes back to the page through PostTask 0 / 1. target is the page,
 * first the account or device id and second its display name.</li>
 * <li>11 runs on the main thread when the server answers account_pending_delete
 * (app.cover.BackgroundTask kind 1, the API client's pending-delete hook): target is the activity,
 * first the session, second a once-flag.</li>
 * </ul>
 */
public final class UiRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public UiRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16: {
                BlockedUsersView view = (BlockedUsersView) target;
                String id = (String) first;
                Object result;
                try {
                    result = view.api.unblockAccount(id);
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                view.getMain().post(new PostTask(result, (Object) view, (Object) id, (String) second, 0));
                return;
            }
            case 17: {
                LoginDeviceSheet sheet = (LoginDeviceSheet) target;
                String id = (String) first;
                Object result;
                try {
                    ApiClient api = sheet.loginApi;
                    result = new JSONObject(api.execute(api.buildRequest("DELETE", "/v1/me/devices/" + ApiClient.encodeUrlPart(id), null), "退出设备失败"));
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                sheet.getMain().post(new PostTask(result, (Object) sheet, (Object) id, (String) second, 1));
                return;
            }
            case 11: {
                AccountSession session = (AccountSession) first;
                Ref.BooleanRef refreshed = (Ref.BooleanRef) second;
                // The account is in its deletion cool-off: the bar says so each time, and the
                // first time a /me refresh brings the session's status and deletion date in.
                AccountManager.showPendingSnackbar();
                if (!refreshed.element && session.isSignedIn()) {
                    refreshed.element = true;
                    AccountManager.refreshMe();
                }
                return;
            }
            default:
                throw new IllegalStateException("UiRunnable kind " + kind);
        }
    }
}

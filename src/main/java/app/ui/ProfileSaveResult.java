/*
 * Applies a network result to an AccountPage on the main thread. Kind 1 stores a fetched account
 * through applyMeJson and ignores failures. Kind 0 ends a save: on success it updates the session
 * and shows a toast; on failure it shows a message and rebuilds the page.
 */
package app.ui;

import org.json.JSONObject;

import app.cover.ApiException;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileSaveResult implements Runnable {
    public final int kind;
    public final Object result;
    public final AccountPage page;

    /**
     * The argument order picks the kind: result first gives kind 1, and page first gives kind 0.
     */
    public ProfileSaveResult(Object resultRef, AccountPage pageRef) {
        this.kind = 1;
        this.result = resultRef;
        this.page = pageRef;
    }

    public ProfileSaveResult(AccountPage pageRef, Object resultRef) {
        this.kind = 0;
        this.page = pageRef;
        this.result = resultRef;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            Object data = result;
            if (!(data instanceof D1.c_2)) {
                JSONObject json = (JSONObject) data;
                page.userStore.applyMeJson(json);
                return;
            }
            return;
        }

        AccountPage view = page;
        // Cleared before anything else, so either outcome lets ProfileLoader rebuilds through
        // again.
        view.saving = false;
        Object response = result;

        // A missing account object leaves the session unchanged, but the toast still shows.
        if (!(response instanceof D1.c_2)) {
            JSONObject accountData = ((JSONObject) response).optJSONObject("account");
            AccountSession session = view.userStore;
            if (accountData == null) {
                session.getClass();
            } else {
                session.applyAccountJson(accountData);
                session.notifyListeners();
            }
            view.showToast("\u5df2\u4fdd\u5b58");
        }

        Throwable err = response instanceof D1.c_2 ? ((D1.c_2) response).a : null;
        if (err != null) {
            ApiException ex = err instanceof ApiException ? (ApiException) err : null;
            String finalMsg;

            if (ex == null) {
                finalMsg = "\u7f51\u7edc\u4e0d\u901a\uff0c\u6539\u540d\u5931\u8d25";
            } else {
                int status = ex.statusCode;
                // The status and errorCode select a message the same way as the nickname branch of
                // AvatarUpdateTask, and a non-ApiException error gets its own message.
                if (status != 404 && status != 405) {
                    String reason = ex.errorCode;
                    if (Intrinsics.areEqual(reason, "name_length")) {
                        finalMsg = "\u6635\u79f0 2\u201316 \u4e2a\u5b57";
                    } else if (Intrinsics.areEqual(reason, "name_blocked")) {
                        finalMsg = "\u6635\u79f0\u5305\u542b\u4e0d\u5141\u8bb8\u7684\u5185\u5bb9";
                    } else {
                        finalMsg = ex.getMessage();
                        if (finalMsg == null) {
                            finalMsg = "\u6539\u540d\u5931\u8d25";
                        }
                    }
                } else {
                    finalMsg = "\u670d\u52a1\u5668\u6682\u4e0d\u652f\u6301\u6539\u540d\uff0c\u7a0d\u540e\u518d\u8bd5";
                }
            }
            view.showToast(finalMsg);
            // Rebuilding after a failure resets the name field to the name the session still
            // holds.
            view.buildContent();
        }
    }
}

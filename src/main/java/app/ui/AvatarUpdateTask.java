/*
 * Delivers the outcome of a profile request to a ProfilePresenter: kind 0 handles an avatar
 * upload, and every other kind handles a nickname change. The payload is either a JSONObject
 * response or a D1.c_2 whose field a holds a Throwable. A response updates the AccountSession,
 * while a Throwable becomes a toast chosen from the ApiException status code and error code.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import app.cover.ApiException;
import kotlin.jvm.internal.Intrinsics;

public final class AvatarUpdateTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final ProfilePresenter host;

    public AvatarUpdateTask(Object payload, ProfilePresenter host, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Result of an avatar upload
                Object response = payload;
                ProfilePresenter ctx = host;

                // Any payload that is not a D1.c_2 is cast to JSONObject.
                if (!(response instanceof D1.c_2)) {
                    JSONObject json = (JSONObject) response;
                    JSONObject userData = json.optJSONObject("account");
                    String url = null;
                    if (userData != null) {
                        String raw = userData.optString("avatar_url");
                        // An empty string or the text "null" counts as no avatar, so updateAvatar
                        // receives null; a missing account object does the same.
                        if (raw != null && raw.length() > 0 && !raw.equals("null")) {
                            url = raw;
                        }
                    }
                    ((AccountSession) ctx.session).updateAvatar(url);
                    Toast.makeText((Context) ctx.context, "头像已更新", 0).show();
                }

                // The success and error blocks test the payload independently; since it is one
                // type or the other, only one of them runs.
                Throwable err = response instanceof D1.c_2 ? ((D1.c_2) response).a : null;
                if (err != null) {
                    ApiException apiErr = err instanceof ApiException ? (ApiException) err : null;
                    Integer code = apiErr != null ? apiErr.statusCode : null;
                    String msg;
                    // A 404 or 405 selects the message saying the server does not yet sync
                    // avatars. Any other error, including a non-API one with no status, gets the
                    // retry message.
                    if ((code != null && code == 404) || (code != null && code == 405)) {
                        msg = "头像已保存在本机（服务器暂不支持同步）";
                    } else {
                        msg = "头像已保存在本机，上传失败，稍后再试";
                    }
                    Toast.makeText((Context) ctx.context, msg, 0).show();
                }
                return;

            default:
                // Result of a nickname change
                Object resp2 = payload;
                ProfilePresenter ctx2 = host;
                if (!(resp2 instanceof D1.c_2)) {
                    JSONObject j = (JSONObject) resp2;
                    JSONObject meta = j.optJSONObject("account");
                    AccountSession store = (AccountSession) ctx2.session;
                    // Without an account object, the session is left untouched and listeners are
                    // not notified.
                    if (meta == null) {
                        store.getClass();
                    } else {
                        store.applyAccountJson(meta);
                        store.notifyListeners();
                    }
                }

                Throwable cause = resp2 instanceof D1.c_2 ? ((D1.c_2) resp2).a : null;
                if (cause != null) {
                    ApiException apiError = cause instanceof ApiException ? (ApiException) cause : null;
                    String message;
                    // Anything that is not an ApiException is reported as a network failure.
                    if (apiError == null) {
                        message = "网络不通，改名失败";
                    } else {
                        int codeVal = apiError.statusCode;
                        if (codeVal == 404 || codeVal == 405) {
                            message = "服务器暂不支持改名，稍后再试";
                        } else {
                            // For other statuses, errorCode name_length or name_blocked maps to a
                            // fixed message; otherwise the exception's message is shown, or a
                            // generic one if that is null. E.g. status 400 with name_blocked gives
                            // the disallowed-content message.
                            String reason = apiError.errorCode;
                            if (Intrinsics.areEqual(reason, "name_length")) {
                                message = "昵称 2–16 个字";
                            } else if (Intrinsics.areEqual(reason, "name_blocked")) {
                                message = "昵称包含不允许的内容";
                            } else {
                                message = apiError.getMessage();
                                if (message == null) {
                                    message = "改名失败";
                                }
                            }
                        }
                    }
                    Toast.makeText((Context) ctx2.context, message, 0).show();
                }
        }
    }
}

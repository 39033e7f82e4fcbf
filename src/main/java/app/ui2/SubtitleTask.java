/*
 * Runs one of three jobs picked by kind. Kind 0 fetches offset-source info for a subtitle key and
 * posts it, or null, to the controller's handler as a VideoDetailsUpdater. Kind 1 applies the
 * result of a subtitle request, either storing a count for the key or showing an error toast. Any
 * other kind compares the signatures of a File against the UpdateManager's activity and passes the
 * outcome to the UI thread as a PostTask. The PlayerController constructor fixes kind to 1.
 */
package app.ui2;

import android.os.Handler;
import android.widget.Toast;

import club.alreto.subbox.MainActivity;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.cover.ResponseHelper;
import app.download.LabelSource;
import app.download.SignatureCheckResult;
import app.download.UpdateManager;
import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.PostTask;
import app.util.AppUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public final class SubtitleTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final Object extra;

    public SubtitleTask(Object target, Object value, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    public SubtitleTask(PlayerController host, Object extra, String value) {
        this.kind = 1;
        this.target = host;
        this.extra = extra;
        this.value = value;
    }

    public final void run() {
        Object extra = this.extra;
        Object key = this.value;
        Object host = this.target;
        switch (this.kind) {
            case 0: {
                PlayerController playerController = (PlayerController) host;
                String key2 = (String) key;
                Object result;
                try {
                    ApiClient api = playerController.api;
                    // If requireValidId throws, no request is sent and the throwable is caught below
                    // like a failed request.
                    ApiClient.requireValidId(key2);
                    try {
                        result = new JSONObject(api.execute(api.buildGet("/v1/subtitles/" + key2 + "/offset-info"),
                                "偏移来源获取失败"));
                    } catch (Exception failure) {
                        // A missing offset source is not an error, it just means there is none.
                        // (execute throws ApiException without declaring it, so the catch is wide.)
                        if (!(failure instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) failure)) {
                            throw failure;
                        }
                        result = null;
                    }
                } catch (Throwable e) {
                    // Any other throwable is stored through D1.c_2, so the posted info is null
                    // both for a missing source and for a failure. extra is passed along as a
                    // String.
                    result = new D1.c_2(e);
                }
                JSONObject info = (JSONObject) (!(result instanceof D1.c_2) ? result : null);
                playerController.handler.post(new VideoDetailsUpdater(playerController, (String) extra, info, 2));
                return;
            }
            case 1: {
                PlayerController playerController2 = (PlayerController) host;
                // The pending flag is cleared first, so it is reset whichever way the request
                // ended.
                playerController2.subtitleRequestPending = false;
                boolean z = extra instanceof D1.c_2;
                MainActivity mainActivity = playerController2.activity;
                if (!z) {
                    JSONObject jSONObject = (JSONObject) extra;
                    HashMap<String, Integer> hashMap = playerController2.subtitleRequests;
                    String str = (String) key;
                    // count defaults to 1 when missing and is raised to 1 when below, so 0 or -3
                    // are stored as 1 for this key.
                    int optInt = jSONObject.optInt("count", 1);
                    if (optInt < 1) {
                        optInt = 1;
                    }
                    hashMap.put(str, Integer.valueOf(optInt));
                    AccountSession accountSession = AccountManager.session;
                    boolean isSignedIn = AccountManager.getSession().isSignedIn();
                    // The toast text comes from ResponseHelper.buildStatusMessage, given the
                    // response and whether the account session is signed in.
                    Toast.makeText(mainActivity, ResponseHelper.buildStatusMessage(jSONObject, isSignedIn), 0).show();
                }
                Throwable exceptionOf2 = D1.d_2.a(extra);
                if (exceptionOf2 != null) {
                    // The default message covers network and other failures. 404 or 405 switch to
                    // a message pointing at the feedback page, and 429 uses the exception's own
                    // message, falling back to a used-up-for-today text when that is null.
                    String str2 = "没提交上，稍后再试";
                    if (exceptionOf2 instanceof ApiException) {
                        int i = ((ApiException) exceptionOf2).statusCode;
                        if (i == 404 || i == 405) {
                            str2 = "暂时不能求字幕，可以在「设置 → 问题反馈」里告诉我们";
                        }
                    }
                    if ((exceptionOf2 instanceof ApiException) && ((ApiException) exceptionOf2).statusCode == 429) {
                        str2 = exceptionOf2.getMessage();
                        if (str2 == null) {
                            str2 = "今天求字幕的次数用完了";
                        }
                    }
                    Handler handler = EventTracker.mainHandler;
                    ApiException apiException2 = exceptionOf2 instanceof ApiException ? (ApiException) exceptionOf2 : null;
                    // The event label is the status code as text, so 429 gives "429". It is
                    // network when the throwable is not an ApiException.
                    String num = apiException2 == null ? null : Integer.valueOf(apiException2.statusCode).toString();
                    if (num == null) {
                        num = "network";
                    }
                    EventTracker.trackEvent("error_shown", "subtitle_request", num, null);
                    Handler handler2 = NetworkMonitor.mainHandler;
                    NetworkMonitor.reportFailure(exceptionOf2);
                    Toast.makeText(mainActivity, str2, 0).show();
                }
                // The subtitle UI is refreshed on every path, success or failure.
                playerController2.refreshSubtitleUi();
                return;
            }
            default: {
                UpdateManager updateManager = (UpdateManager) host;
                File file = (File) key;
                Object result2;
                try {
                    result2 = AppUtils.compareSignatures(updateManager.activity, file);
                } catch (Throwable e) {
                    result2 = new D1.c_2(e);
                }
                // Any throwable from compareSignatures yields SignatureCheckResult.UNKNOWN instead
                // of failing the task. The status is handed with the file and the LabelSource to
                // PostTask kind 12 on the UI thread.
                SignatureCheckResult status = (SignatureCheckResult) (result2 instanceof D1.c_2 ? SignatureCheckResult.UNKNOWN : result2);
                updateManager.activity.runOnUiThread(new PostTask(updateManager, (LabelSource) extra, status, file, 12));
                return;
            }
        }
    }
}

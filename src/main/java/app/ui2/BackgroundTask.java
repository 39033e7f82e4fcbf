/*
 * Runs one network job for the player off the main thread, chosen by type, and posts any result
 * back through page.handler. Type 0 loads video stats, type 1 reports the media as viewed, type 2
 * counts comments, and any other type loads social info. Failures are caught, so a failed job
 * either posts nothing or, for social info, posts null.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.ui.AccountManager;
import app.util.AppUtils;

public final class BackgroundTask implements Runnable {
    public final int type;
    public final PlayerController page;
    public final String mediaId;
    /** The player's like and favorite taps when the task was asked for. */
    public final int toggleCount;

    public BackgroundTask(PlayerController page, String code, int type) {
        this.type = type;
        this.page = page;
        this.mediaId = code;
        // The count is taken at construction, before the request runs, so taps made while it is in
        // flight can be detected when the answer arrives.
        this.toggleCount = page.toggleCount;
    }

    @Override
    public final void run() {
        Object obj2;
        Object result;
        String mediaId = this.mediaId;
        PlayerController page = this.page;
        switch (this.type) {
            case 0:
                try {
                    String token = AccountManager.getSession().getToken();
                    String userId = AccountManager.getSession().getUserId();
                    JSONObject details = page.api.fetchVideoStats(mediaId, userId);
                    // A like or favorite tap since the fetch was asked for stays: the answer may predate it.
                    AccountManager.postForSession(page.handler, token, () -> {
                        // For example, with a snapshot of 3, a like tap during the fetch raises
                        // toggleCount to 4, and the stats answer is then dropped so it cannot
                        // overwrite the optimistic like.
                        if (page.toggleCount == toggleCount) new VideoDetailsUpdater(page, mediaId, details, 0).run();
                    });
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                try {
                    ApiClient api = page.api;
                    try {
                        JSONObject appendJson = new JSONObject().put("code", mediaId).put("source", "player");
                        Intrinsics.checkNotNullExpressionValue(appendJson, "put(...)");
                        String response = api.execute(api.buildPost("/v1/media/viewed", appendJson), "看过上报失败");
                        // The response is parsed only as a JSON check. A parse failure ends in the
                        // outer catch like any other error.
                        new JSONObject(response);
                    } catch (Exception e) {
                        // A missing endpoint is tolerated; other API failures are rethrown.
                        if (!(e instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) e)) {
                            throw e;
                        }
                    }
                    return;
                } catch (Throwable unused2) {
                    return;
                }
            case 2:
                try {
                    JSONObject comments = page.api.fetchComments(1, mediaId, "latest", (String) null);
                    // optInt gives 0 when total is absent, so a reply without it still posts a
                    // count of 0.
                    result = Integer.valueOf(comments.optInt("total"));
                } catch (Throwable th) {
                    result = new D1.c_2(th);
                }
                // A failure is wrapped in D1.c_2 and then turned into null here, so nothing is
                // posted.
                Integer total = (Integer) (!(result instanceof D1.c_2) ? result : null);
                if (total != null) {
                    page.handler.post(new app.dispatch.DispatchTask(total.intValue(), 10, page, mediaId));
                    return;
                }
                return;
            default:
                try {
                    // The media id is encoded before it goes into the URL path.
                    String path = "/v1/media/" + ApiClient.encodeUrlPart(mediaId) + "/social";
                    obj2 = new JSONObject(page.api.execute(page.api.buildGet(path), "社交信息加载失败"));
                } catch (Throwable th2) {
                    obj2 = new D1.c_2(th2);
                }
                if (obj2 instanceof D1.c_2) {
                    // Unlike type 2, a failure here still posts the updater, with null as the
                    // social data.
                    obj2 = null;
                }
                JSONObject social = (JSONObject) obj2;
                page.handler.post(new VideoDetailsUpdater(page, mediaId, social, 1));
                return;
        }
    }
}

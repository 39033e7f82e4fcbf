package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

import app.remote.BackgroundTask;
import app.dispatch.DispatchTask;
import app.ui.AccountManager;
import app.playback.CommentsPanel;

/**
 * 视频相关的后台任务：kind=0 拉取评论总数，1 拉取当前用户的互动状态，
 * 其余在视频未切换时重新加载评论。
 */
public final class BackgroundFetchTask implements Runnable {

    public final int kind;
    public final DanmakuBar service;
    public final String itemId;
    /** The bar's like and favorite taps when the fetch was asked for. */
    public final int toggleCount;

    public BackgroundFetchTask(DanmakuBar service, String itemId, int kind) {
        this.kind = kind;
        this.service = service;
        this.itemId = itemId;
        this.toggleCount = service.toggleCount;
    }

    /**
     * Results are handed to owner.mainHandler rather than applied to views here.
     */
    @Override
    public void run() {
        DanmakuBar owner = service;
        String itemId = this.itemId;
        Object result = null;
        switch (kind) {
            case 0:
                Object total;
                try {
                    // optInt yields 0 when "total" is absent or not a number.
                    total = Integer.valueOf(owner.api.fetchComments(1, itemId, "latest", (String) null).optInt("total"));
                } catch (Throwable error) {
                    total = new D1.c_2(error);
                }
                Integer fallback = 0;
                // Any failure of the fetch is reported as a count of 0 and is not skipped.
                int count = ((Number) (total instanceof D1.c_2 ? fallback : total)).intValue();
                owner.mainHandler.post(new DispatchTask(count, 9, owner, itemId));
                return;
            case 1:
                Object interact;
                String token = AccountManager.getSession().getToken();
                try {
                    interact = owner.api.fetchVideoStats(itemId, AccountManager.getSession().getUserId());
                } catch (Throwable error) {
                    interact = new D1.c_2(error);
                }
                // A failed fetch and a null response both post nothing. A like or favorite tap since
                // the fetch was asked for stays: the answer may predate it.
                JSONObject json = (JSONObject) (interact instanceof D1.c_2 ? result : interact);
                if (json != null) {
                    AccountManager.postForSession(owner.mainHandler, token, () -> {
                        if (owner.toggleCount == toggleCount) new BackgroundTask(owner, itemId, json, 25).run();
                    });
                }
                return;
            default:
                // Reloads only when Intrinsics.areEqual holds for videoKey and this itemId. activeRequest may
                // be null, and then only its refresh is skipped.
                if (Intrinsics.areEqual(owner.videoKey, itemId)) {
                    owner.loadCurrentComments();
                    CommentsPanel activeRequest = owner.activeRequest;
                    if (activeRequest != null) {
                        activeRequest.refresh();
                    }
                }
                return;
        }
    }
}

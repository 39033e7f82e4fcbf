/*
 * Sends a favorite toggle (mode 0) or a like toggle (any other mode) for a video on a worker
 * thread. enabled is the state before the tap: true calls the un- method, false calls the add
 * method. On failure, a FavoriteLikeTask with the matching mode is posted to the main thread to
 * undo the change on screen. On success, a mode-1 BackgroundFetchTask for the same url is handed
 * to the executor via the main handler.
 */
package app.ui2;

import kotlin.Result;

public final class BackgroundOp implements Runnable {
    public final int mode;
    public final DanmakuBar host;
    public final boolean enabled;
    public final String url;
    public final String token;

    public BackgroundOp(DanmakuBar host, boolean enabled, String url, String token, int mode) {
        this.mode = mode;
        this.host = host;
        this.enabled = enabled;
        this.url = url;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DanmakuBar host = this.host;
                boolean enabled = this.enabled;
                String url = this.url;
                String token = this.token;
                Object q;
                try {
                    // A thrown error and a returned Result.Failure are handled the same way.
                    q = enabled ? host.api.unfavoriteVideo(url, token) : host.api.favoriteVideo(url, token, host.currentPageUrl);
                } catch (Throwable e) {
                    q = new Result.Failure(e);
                }
                // Only a Result.Failure counts as failure. Any other returned value is treated as
                // success.
                if (q instanceof Result.Failure) {
                    // enabled is passed as is, so the rollback writes back the state from before
                    // the tap.
                    host.mainHandler.post(new FavoriteLikeTask(0, url, host, enabled));
                    return;
                }
                // Success asks for the video's stats again (one asked before the tap is dropped).
                host.mainHandler.post(() -> host.executor.execute(new BackgroundFetchTask(host, url, 1)));
                return;
            default:
                DanmakuBar host2 = this.host;
                boolean enabled2 = this.enabled;
                String url2 = this.url;
                String token2 = this.token;
                Object q2;
                try {
                    q2 = enabled2 ? host2.api.unlikeVideo(url2, token2) : host2.api.likeVideo(url2, token2);
                } catch (Throwable e) {
                    q2 = new Result.Failure(e);
                }
                if (q2 instanceof Result.Failure) {
                    host2.mainHandler.post(new FavoriteLikeTask(1, url2, host2, enabled2));
                    return;
                }
                host2.mainHandler.post(() -> host2.executor.execute(new BackgroundFetchTask(host2, url2, 1)));
                return;
        }
    }
}

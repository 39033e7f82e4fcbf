/*
 * Rolls back an optimistic favorite (mode 0) or like (any other mode) on the main thread after the
 * server call failed. like holds the state from before the tap. It is written back, the count
 * moves one step toward it, the action row is redrawn, and a toast names the action that failed.
 */
package app.ui2;

import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteLikeTask implements Runnable {
    public final int mode;
    public final DanmakuBar page;
    public final String videoId;
    public final boolean like;

    public FavoriteLikeTask(int mode, String videoId, DanmakuBar page, boolean like) {
        this.mode = mode;
        this.page = page;
        this.videoId = videoId;
        this.like = like;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DanmakuBar page = this.page;
                // Skipped when the bar now shows another video, so a late failure leaves that
                // video's state alone.
                if (Intrinsics.areEqual(page.videoKey, videoId)) {
                    boolean like = this.like;
                    page.favorited = like;
                    // For example, a failed unfavorite arrives with like true: favorited returns
                    // to true and the count goes back up by one.
                    page.favoriteCount += like ? 1 : -1;
                    page.refreshActions();
                    String msg = like ? "取消收藏失败" : "收藏失败";
                    Toast.makeText(page.activity, msg, 0).show();
                }
                return;
            default:
                DanmakuBar page2 = this.page;
                if (Intrinsics.areEqual(page2.videoKey, videoId)) {
                    boolean like = this.like;
                    page2.liked = like;
                    page2.likeCount += like ? 1 : -1;
                    page2.refreshActions();
                    String msg = like ? "取消点赞失败" : "点赞失败";
                    Toast.makeText(page2.activity, msg, 0).show();
                }
                return;
        }
    }
}

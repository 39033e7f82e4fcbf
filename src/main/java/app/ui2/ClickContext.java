package app.ui2;

/**
 * Sends the web-video bar's favorite (kind 0) or like (kind 1) toggle on the bar's executor. prev
 * is the state before the tap: true calls the undo endpoint. A failure posts FavoriteLikeTask,
 * which restores the bar unless it has moved on to another video.
 */
public final class ClickContext implements Runnable {
    public final DanmakuBar page;
    public final boolean prev;
    public final String videoId;
    public final String userId;
    public final int kind;

    public ClickContext(DanmakuBar page, boolean prev, String videoId, String userId, int kind) {
        this.page = page;
        this.prev = prev;
        this.videoId = videoId;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            if (kind == 0) {
                if (prev) page.api.unfavoriteVideo(videoId, userId);
                else page.api.favoriteVideo(videoId, userId, page.currentPageUrl);
            } else {
                if (prev) page.api.unlikeVideo(videoId, userId);
                else page.api.likeVideo(videoId, userId);
            }
        } catch (Exception e) {
            page.handler.post(new FavoriteLikeTask(kind, videoId, page, prev));
        }
    }
}

package app.messages;

import R.CommonUtils;
import app.log.Logger2;
import app.playback.Danmaku;
import app.ui2.DanmakuBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the danmaku of a browser video (on the bar's executor) and hands them to the bar's overlay
 * on the main thread. After a send (reload) the overlay keeps running; a first load keeps the
 * overlay hidden until the list is in.
 */
public final class MessageJob implements Runnable {
    public final int durationMs;
    public final String videoKey;
    public final DanmakuBar bar;
    public final boolean reload;

    public MessageJob(int durationMs, String videoKey, DanmakuBar bar, boolean reload) {
        this.durationMs = durationMs;
        this.videoKey = videoKey;
        this.bar = bar;
        this.reload = reload;
        if (!reload) {
            bar.loadPending = true;
        }
    }

    @Override
    public void run() {
        ArrayList<Danmaku> items = new ArrayList<>();
        Throwable failure = null;
        try {
            for (JSONObject o : bar.api.fetchDanmaku(videoKey, durationMs > 0 ? Integer.valueOf(durationMs) : null)) {
                Danmaku item = CommonUtils.parseComment(o);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Throwable t) {
            failure = t;
        }
        Throwable error = failure;
        bar.mainHandler.post(() -> {
            // A list for a video the bar no longer follows is dropped.
            if (!videoKey.equals(bar.videoKey)) {
                return;
            }
            bar.loadPending = false;
            if (error != null) {
                Logger2.info("danmaku", "弹幕加载失败 " + videoKey + ": " + error.getMessage());
                return;
            }
            bar.danmakuView.items = items;
            bar.loadedCommentCount = items.size();
            Logger2.info("danmaku", "弹幕已加载 " + videoKey + " 共 " + items.size() + " 条");
        });
    }
}

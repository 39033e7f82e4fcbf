package app.messages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.log.Logger2;
import app.lookup.MediaHints;
import app.playback.Danmaku;
import app.ui2.PlayerController;

/**
 * Loads the danmaku of a video (by its subtitle code and duration) on a worker, then merges them
 * into the player's danmaku overlay after a send, or puts them in place of the loaded ones (so a
 * load after a block drops the blocked user's), unless the player has moved on to another video or
 * a newer load was started (attempt).
 */
public final class FetchTask implements Runnable {
    public final PlayerController player;
    public final String code;
    public final Integer durationMs;
    public final int attempt;
    /** True when the load follows a danmaku the user just sent. */
    public final boolean afterSend;

    public FetchTask(PlayerController player, String code, Integer durationMs, int attempt, boolean afterSend) {
        this.player = player;
        this.code = code;
        this.durationMs = durationMs;
        this.attempt = attempt;
        this.afterSend = afterSend;
    }

    @Override
    public final void run() {
        List<JSONObject> raw;
        try {
            raw = player.api.fetchDanmaku(code, durationMs);
        } catch (Throwable e) {
            Logger2.warn("danmaku", "弹幕加载失败 " + code, e);
            return;
        }
        final ArrayList<Danmaku> items = new ArrayList<>();
        for (JSONObject json : raw) {
            Danmaku item = R.CommonUtils.parseComment(json);
            if (item != null) {
                items.add(item);
            }
        }
        player.handler.post(() -> {
            PlayerController page = player;
            MediaHints hints = page.currentSubtitleInfo;
            if (attempt != page.matchAttempts || hints == null || !code.equals(hints.getDisplayCode())) {
                return;
            }
            page.overlayView.items = R.CommonUtils.mergeById(afterSend ? page.overlayView.items : java.util.Collections.emptyList(), items);
            // The first load after the video opened starts the overlay (with danmaku switched on),
            // as the first sent danmaku does.
            if (!page.uiReady) {
                page.uiReady = true;
                if (page.danmakuShown) {
                    page.overlayView.start((int) page.getPositionMs());
                }
            }
            Logger2.info("danmaku", "弹幕 " + items.size() + " 条" + (afterSend ? "（发送后刷新）" : ""));
        });
    }
}

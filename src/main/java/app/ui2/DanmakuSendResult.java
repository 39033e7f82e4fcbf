/*
 * Runs once a danmaku comment has been sent. It builds a Danmaku from the JSON reply with
 * R.CommonUtils.parseComment, or from the captured text and time if that yields null, then logs it
 * and shows a toast. It touches the overlay and queues a FetchTask on matchExecutor only while the
 * PlayerController's current subtitle info has a display code equal to uiItem. It reads and writes
 * the controller's uiReady, danmakuShown and matchAttempts fields, so it expects to run where
 * those fields are used.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.widget.Toast;


import org.json.JSONObject;

import app.log.Logger2;
import app.lookup.MediaHints;
import app.messages.FetchTask;
import app.playback.Danmaku;

public final class DanmakuSendResult implements Runnable {
    public final int $danmakuType;
    public final String $item;
    public final org.json.JSONObject $json;
    public final int $timeMs;
    public final String $uiItem;
    public final app.ui2.PlayerController this$0;

    public DanmakuSendResult(org.json.JSONObject json, String item, int timeMs, String uiItem, app.ui2.PlayerController playerController, int danmakuType) {
        this.$json = json;
        this.$item = item;
        this.$timeMs = timeMs;
        this.$uiItem = uiItem;
        this.this$0 = playerController;
        this.$danmakuType = danmakuType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Danmaku comment = R.CommonUtils.parseComment(this.$json);
        String uiItem = this.$uiItem;
        if (comment == null) {
            // temporary negative id for a comment the server did not echo back
            int generatedId = -((int) (System.currentTimeMillis() % 1000000000));
            String item = this.$item;
            int timeMs = this.$timeMs;
            comment = new Danmaku(generatedId, timeMs, item, uiItem);
        }
        StringBuilder logBuilder = app.common.Counts.startBuilder("发送成功 ", uiItem, " id=");
        int commentId = comment.id;
        logBuilder.append(commentId);
        logBuilder.append(" time_ms=");
        logBuilder.append(comment.timeMs);
        Logger2.info("danmaku", logBuilder.toString());
        app.ui2.PlayerController playerController = this.this$0;
        Toast.makeText(playerController.activity, "已发送", 0).show();
        app.lookup.MediaHints mediaHints = playerController.currentSubtitleInfo;
        // With no current subtitle info, the left side is null and never equals a non-null uiItem,
        // so a reply for media that is no longer shown changes nothing past the toast.
        if (Intrinsics.areEqual(mediaHints != null ? mediaHints.getDisplayCode() : null, uiItem)) {
            // The overlay is started here only on the first reply after uiReady was false, and
            // only if danmaku are shown. It starts at the current playback position.
            if (!playerController.uiReady) {
                playerController.uiReady = true;
                if (playerController.danmakuShown) {
                    playerController.overlayView.start((int) playerController.getPositionMs());
                }
            }
            // addItem's boolean result decides whether the log line is written. A hidden overlay
            // neither adds nor logs.
            if (playerController.danmakuShown && playerController.overlayView.addItem(comment, (int) playerController.getPositionMs())) {
                Logger2.info("danmaku", "显示自己的弹幕 id=" + commentId + " @" + playerController.getPositionMs() + "ms");
            }
            Integer num = this.$danmakuType;
            // An empty uiItem skips the follow-up fetch entirely.
            if (uiItem.length() != 0) {
                // The counter is raised before the task is built, so the task carries the new
                // value. For example, 3 attempts become 4, and FetchTask receives 4.
                int attempt = playerController.matchAttempts + 1;
                playerController.matchAttempts = attempt;
                playerController.matchExecutor.execute(new app.messages.FetchTask(playerController, uiItem, num, attempt, true));
            }
        }
    }
}

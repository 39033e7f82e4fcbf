/*
 * Main-thread follow-up for background results, with one constructor per kind. Kind 0 finishes a
 * like toggle in LikeListView: it frees the pending key, undoes the local change on failure and
 * calls onRetry unless the result is a D1.c_2. The other kind stores a like change in
 * OfflineQueue, saves it, logs the queue size, reports the failure and tells the user it will sync
 * later.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import app.ui2.PlayerController;
import app.log.Logger2;
import app.media3.NetworkMonitor;
import app.media3.OfflineQueue;
import app.media3.QueuedOp;

/** 结果处理任务：按 kind 分派。 */
public final class DeferredTask implements Runnable {
    /**
     * The fields are shared between kinds. In kind 0, text is the row key and flag the unliked
     * state before the tap. In kind 1, text is the key, subject the video id and flag the liked
     * value.
     */
    public final String text; public final Object subject, error; public final boolean flag; public final Object view; public final int kind;
    public DeferredTask(LikeListView lv, String key, Object result, boolean ok, TextView liked) { kind = 0; subject = lv; text = key; error = result; flag = ok; view = liked; }
    public DeferredTask(String key, String videoId, boolean liked, Exception error, PlayerController playerCtrl) { kind = 1; text = key; subject = videoId; flag = liked; this.error = error; view = playerCtrl; }
    @Override public void run() { switch (kind) {
        case 0: {
            LikeListView lv = (LikeListView) subject;
            // The key is removed first, whatever the outcome, so the row can be toggled again.
            lv.pendingIds.remove(text);
            if (D1.d_2.a(error) != null) {      // 失败：还原本地状态并提示
                // Sets unlikedIds back to flag, undoing the optimistic toggle.
                if (flag) lv.unlikedIds.add(text); else lv.unlikedIds.remove(text);
                ((TextView) view).setText(!lv.unlikedIds.contains(text) ? "♥ 赞" : "♡ 赞");
                Toast.makeText(lv.getContext(), "操作失败，稍后再试", Toast.LENGTH_SHORT).show();
            }
            if (!(error instanceof D1.c_2)) lv.onRetry.b(); return;
        }
        default: {
            // Each op is stamped with the current time, and save() is called right after each put.
            OfflineQueue.queue.putOp(new QueuedOp(System.currentTimeMillis(), text, (String) subject, flag));
            OfflineQueue.save();
            Logger2.info("net", "离线记下 " + text + " " + subject + " → " + flag + "（队列 " + OfflineQueue.queue.entries.size() + "）");
            NetworkMonitor.reportFailure((Exception) error);
            Toast.makeText(((PlayerController) view).activity, "先记在本地，联网后同步", Toast.LENGTH_SHORT).show(); return;
        }
    } }
}

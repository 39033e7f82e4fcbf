/*
 * A Runnable that does one PlayerController job chosen by kind. The jobs are: refresh video and
 * layout sizes, hide the gesture tip, queue an offset sync when signed in, handle a VLC open
 * timeout, or hide the gesture tip view. Any other kind shows a send-failure toast. The timeout
 * case reads and rewrites the controller's engine plan fields, then asks the controller to reopen
 * the media.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.ui.AccountManager;
import app.cover.ApiClient;
import app.log.Logger2;
import app.lookup.OffsetCacheHolder;
import app.lookup.OffsetSyncTask;
import app.playback.PlayerEngine;
import app.playback.VlcTrace;

public final class PlayerTask implements Runnable {

    public final int kind;
    public final PlayerController player;

    public PlayerTask(PlayerController player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        PlayerController p = player;
        switch (kind) {
            case 0: {
                p.updateVideoSize();
                p.updateLayoutSizes();
                return;
            }
            case 1: {
                p.hideGestureTip();
                return;
            }
            case 2: {
                // 账号条件满足时，把偏移同步任务交给执行器。
                if (AccountManager.hasSession() && AccountManager.getSession().isSignedIn()) {
                    ApiClient api = p.api;
                    OffsetSyncTask task = new OffsetSyncTask(api, 0);
                    // The sync runs on the shared executor, not on the thread running this task.
                    OffsetCacheHolder.executor.execute(task);
                }
                return;
            }
            case 3: {
                // VLC 打开超时：若新内核尚未试过，把 NATIVE 排到当前 VLC 之后并重新打开。
                PlaySource media = p.currentMedia;
                // The task returns without action if there is no media, if another engine is
                // active, if VLC is already marked failed, or if loadGeneration no longer equals
                // lastIndex.
                if (media == null || p.playerKind != PlayerEngine.VLC
                        || p.vlcFailed || p.loadGeneration != p.lastIndex) return;
                VlcTrace trace = p.pendingLoad;
                ArrayList fallbackPlan = null;
                if (trace != null) {
                    // The trace is logged against the elapsedRealtime clock; a null trace only
                    // skips the log.
                    Logger2.error("open", trace.describe(SystemClock.elapsedRealtime(), "超时"), null);
                }
                List plan = p.enginePlan;
                int index = p.planIndex;
                boolean triedNative = p.triedNative;
                // A new plan is built only when native has not been tried and planIndex points at
                // a VLC entry inside the plan.
                if (!triedNative && index >= 0 && index < plan.size() && plan.get(index) == PlayerEngine.VLC) {
                    int next = index + 1;
                    List head = E1.i.e0(plan, next);
                    Iterable rest = E1.i.R(plan, next);
                    ArrayList withNative = E1.i.b0(head, PlayerEngine.NATIVE);
                    ArrayList remaining = new ArrayList<>();
                    // Every engine after the current index is copied except NATIVE, so remaining
                    // holds no NATIVE entry.
                    for (Object engine : rest) {
                        if (engine != PlayerEngine.NATIVE) {
                            remaining.add(engine);
                        }
                    }
                    fallbackPlan = E1.i.c0(withNative, remaining);
                }
                // A null plan covers every failed condition above: native already tried, index out
                // of range, or a non-VLC entry. In that case the task only logs and VLC keeps
                // loading.
                if (fallbackPlan == null) {
                    Logger2.info("player", "VLC 打开超过 9 秒，新内核已经重试过，继续等 VLC");
                } else {
                    // triedNative is set before the plan is swapped, so a later timeout for this
                    // media takes the logging branch.
                    p.triedNative = true;
                    p.enginePlan = fallbackPlan;
                    p.onEnginePlanChanged();
                    p.tryDirectFallback(media, p.lastIndex, PlayerEngine.VLC, false, null,
                            "VLC 打开超过 9 秒，已改用新内核");
                }
                return;
            }
            case 4: {
                p.gestureTip.setVisibility(View.GONE);
                return;
            }
            default: {
                Toast.makeText(p.activity, "弹幕发送失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}

/*
 * One-argument Kotlin-style functions that FavoritesPage hands out, with the kind fixed at
 * construction and a video id as the argument. Kind 0 returns the like label. Kind 1 toggles the
 * like locally and queues HomeRefreshTask. The other kinds add a "like:" or "fav:" key to
 * favoriteKeys, redraw, then queue a RemoteActionTask with a ValueWriteTask callback.
 */
package app.ui;

import kotlin.Unit;
import app.cover.HomeRefreshTask;
import app.remote.RemoteActionTask;

public final class LikeMapper implements Q1.l_2 {
    public final int kind; public final FavoritesPage owner;
    public LikeMapper(FavoritesPage owner, int kind) { this.owner = owner; this.kind = kind; }
    @Override public Object a(Object kobjini) { switch (kind) {
        // 点赞按钮文案
        case 0: { String videoId = (String) kobjini; return !owner.likeKeys.contains(videoId) ? "♥ 赞" : "♡ 赞"; }
        case 1: {
            // 点赞切换：已在提交中则忽略；本地先改，再后台提交
            FavoritesPage owner = this.owner; String videoId = (String) kobjini; if (!owner.historyKeys.add(videoId)) return Unit.INSTANCE;
            String key = videoId; boolean wasLiked = owner.likeKeys.contains(key);     // 原先是否已赞
            if (wasLiked) owner.likeKeys.remove(key); else owner.likeKeys.add(key);
            // The page is redrawn before the task is queued, so the new label shows at once.
            // wasLiked is passed along with the key.
            owner.populateContent();
            owner.executor.execute(new HomeRefreshTask(owner, wasLiked, key, 1)); return Unit.INSTANCE;
        }
        case 2: {
            // 记下进行中的动作键，刷新后后台执行
            FavoritesPage owner = this.owner; String videoId = (String) kobjini;
            String fkey = "like:" + videoId; ValueWriteTask kcb = new ValueWriteTask(owner, videoId, 0);
            // The key is added before the redraw, so populateContent already sees it.
            owner.favoriteKeys.add(fkey); owner.populateContent();
            owner.executor.execute(new RemoteActionTask(owner, kcb, fkey, 18)); return Unit.INSTANCE;
        }
        default: {
            FavoritesPage owner = this.owner; String videoId = (String) kobjini; String fkey = "fav:" + videoId; ValueWriteTask cb = new ValueWriteTask(owner, videoId, 1);
            owner.favoriteKeys.add(fkey); owner.populateContent();
            owner.executor.execute(new RemoteActionTask(owner, cb, fkey, 18)); return Unit.INSTANCE;
        }
    } }
}

/*
 * Implements the bar's no-argument actions, with kind chosen at construction. Action kinds return
 * Unit, while kinds 6 and 7 return the video title and duration as values. Kinds 4 and 5 update
 * local state before submitting in the background, and kinds 0 and 1 only wrap them in a login
 * gate.
 */
package app.ui2;

import kotlin.Unit;
import app.ui.AccountManager;
import app.ui.util.TaskRunnable;

/**
 * 弹幕条的无参动作：kind=0/1 经登录入口触发 5/4 的状态切换，2 评论对齐，3 收起控制面板，
 * 4/5 切换状态并在后台提交，6/7 返回标题与时间，8 重新加载评论，其余投递刷新任务。
 */
public final class SettingsAction implements Q1.a_2 {

    public final int kind;
    public final DanmakuBar owner;

    public SettingsAction(DanmakuBar owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object b() {
        Unit unit = Unit.INSTANCE;
        DanmakuBar owner = this.owner;
        switch (kind) {
            case 0:
                // Kind 0 leads to the liked toggle (kind 5) through runWithAccount. Kind 1 leads
                // to the favorite toggle (kind 4) through runLoggedIn.
                AccountManager.getGate().runWithAccount(new SettingsAction(owner, 5));
                return unit;
            case 1:
                AccountManager.getGate().runLoggedIn(new SettingsAction(owner, 4));
                return unit;
            case 2:
                owner.alignForComments();
                return unit;
            case 3:
                owner.controlBar.collapseInput();
                owner.setExpanded(false);
                return unit;
            case 4: {
                DanmakuBar p = owner;
                String key = p.videoKey;
                // A null videoKey makes the tap a no-op: no state, count or toggleCount changes.
                if (key != null) {
                    // 先在本地切换状态与计数，再在后台提交
                    boolean prev = p.favorited;
                    p.favorited = !prev;
                    // Example: favoriteCount 10 with favorited false becomes true and 11; a second
                    // tap returns it to false and 10.
                    p.favoriteCount += !prev ? 1 : -1;
                    // BackgroundFetchTask compares this counter, so an interaction answer
                    // requested before the tap is not applied.
                    p.toggleCount++;
                    p.refreshActions();
                    String userId = AccountManager.getSession().getUserId();
                    // BackgroundOp receives prev, the state before the tap, together with the key
                    // and user id.
                    p.executor.execute(new BackgroundOp(p, prev, key, userId, 0));
                }
                return unit;
            }
            case 5: {
                DanmakuBar p = owner;
                String key = p.videoKey;
                if (key != null) {
                    // Same flow as kind 4, applied to liked and likeCount, and BackgroundOp gets
                    // kind 1.
                    boolean prev = p.liked;
                    p.liked = !prev;
                    p.likeCount += !prev ? 1 : -1;
                    p.toggleCount++;
                    p.refreshActions();
                    String userId = AccountManager.getSession().getUserId();
                    p.executor.execute(new BackgroundOp(p, prev, key, userId, 1));
                }
                return unit;
            }
            case 6:
                return owner.videoTitle;
            case 7:
                // Kinds 6 and 7 return the field itself, so callers must accept a value other than
                // Unit.
                return owner.videoDurationMs;
            case 8:
                // activeRequest is cleared before reloading.
                owner.activeRequest = null;
                owner.loadCurrentComments();
                return unit;
            default:
                // The default kind posts TaskRunnable 29 to the main handler, so it runs later
                // rather than inside this call.
                owner.mainHandler.post(new TaskRunnable(29, owner));
                return unit;
        }
    }
}

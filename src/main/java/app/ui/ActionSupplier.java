/*
 * Callbacks that FavoritesPage hands out, each fixed to one kind when it is built. b() runs that
 * kind's action and returns Unit so it fits the Kotlin function interface. Kind 0 refetches the
 * account in the background, kind 1 removes the overlaid like list, kind 2 posts a redraw, and any
 * other kind calls actionTask.
 */
package app.ui;


import kotlin.Unit;
/** FavoritesPage 的回调：按 kind 分派。 */
public final class ActionSupplier implements Q1.a_2 {
    public final int kind; public final FavoritesPage owner;
    public ActionSupplier(FavoritesPage owner, int kind) { this.kind = kind; this.owner = owner; }

    @Override public Object b() { switch (kind) {
        // Nothing is queued without a signed-in session. RefreshTask kind 0 then posts its result
        // back for the session it was started for.
        case 0: if (owner.session.isSignedIn()) { owner.executor.execute(new RefreshTask(owner, 0)); } return Unit.INSTANCE;      // 已登录时重拉账号
        // Nulling likeListView makes a repeated close a no-op.
        case 1: { FavoritesPage owner = this.owner; if (owner.likeListView != null) { owner.removeView(owner.likeListView); owner.likeListView = null; } return Unit.INSTANCE; }  // 关闭叠加的列表页
        // Posted to the main handler so populateContent runs on the UI thread. RefreshTask kind 1
        // skips the redraw if the page was detached in the meantime.
        case 2: { FavoritesPage owner = this.owner; owner.mainHandler.post(new RefreshTask(owner, 1)); return Unit.INSTANCE; }
        default: { this.owner.actionTask.invoke(); return Unit.INSTANCE; }
    } }
}

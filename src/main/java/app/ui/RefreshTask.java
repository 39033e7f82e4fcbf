package app.ui;

/** FavoritesPage 的后台拉取与刷新：按 kind 分派 */
public final class RefreshTask implements Runnable {
    public final FavoritesPage owner; public final int kind;
    public RefreshTask(FavoritesPage owner, int kind) { this.kind = kind; this.owner = owner; }
    /**
     * Kind 0 is run on the executor and kind 1 is posted to the main handler.
     */
    @Override public void run() { switch (kind) {
        case 0: {
            FavoritesPage owner = this.owner; Object kresult; String token = owner.session.getToken();
            // Any failure becomes a D1.c_2 result, so the main thread gets a callback while the session it was fetched for is current.
            try { kresult = owner.api.fetchAccount(); } catch (Throwable t) { kresult = new D1.c_2(t); }
            AccountManager.postForSession(owner.mainHandler, token, new DispatchTask(kresult, 10, owner)); return;
        }
        default: {
            // 仍在窗口上才刷新
            FavoritesPage owner = this.owner; if (!owner.isAttachedToWindow()) return; owner.populateContent(); return;
        }
    } }
}

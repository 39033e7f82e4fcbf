package app.remote;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.download.LabelSource;
import app.download.UpdateManager;
import app.ui.AccountConfig;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.DeferredTask;
import app.ui.FavoritesPage;
import app.ui.LikeListView;
import app.ui.PostTask;
import app.ui.PrivacyPage;
import app.util.AppUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Like and privacy requests of the account pages and the update-check result, chosen by kind:
 * 1 sends a like toggle of the full list (background), 3 applies the 我的 page's public-favorites
 * result (main thread), 4 saves one privacy switch (background), 5 applies a like toggle of the
 * 我的 page (main thread, the four-argument form), 6 decides what an update check shows (main
 * thread).
 */
public final class FavoriteUpdateTask implements Runnable {
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final int kind;

    public FavoriteUpdateTask(Object first, Object second, boolean flag, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.kind = kind;
    }

    /** Kind 1: old is whether key was in the list's un-liked set before the tap. */
    public FavoriteUpdateTask(LikeListView list, boolean old, String key, TextView label, int kind) {
        this(list, key, old, label, kind);
    }

    /** Kind 5: the result of HomeRefreshTask's like toggle; wasUnliked is LikeMapper's flag. */
    public FavoriteUpdateTask(FavoritesPage page, String videoId, Object result, boolean wasUnliked) {
        this(page, videoId, wasUnliked, result, 5);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                LikeListView list = (LikeListView) first;
                String key = (String) second;
                Object result;
                try {
                    // A key that was un-liked is liked again, and the other way round.
                    String userId = list.session.getUserId();
                    result = flag ? list.api.likeVideo(key, userId) : list.api.unlikeVideo(key, userId);
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                list.mainHandler.post(new DeferredTask(list, key, result, flag, (TextView) third));
                return;
            }
            case 3: {
                Object saved = first;
                FavoritesPage page = (FavoritesPage) second;
                AccountSession session = page.session;
                JSONObject json = saved instanceof JSONObject ? (JSONObject) saved : null;
                if (json == null) {
                    // Failed or not supported: the switch goes back to what it was.
                    session.publicFavorites = !flag;
                    session.notifyListeners();
                    Throwable error = D1.d_2.a(saved);
                    Toast.makeText(page.getContext(), error != null ? AccountConfig.errorMessage("保存失败，稍后再试", error) : "服务器暂不支持这项设置", 0).show();
                } else if (json.has("public_favorites")) {
                    session.publicFavorites = json.optBoolean("public_favorites");
                    session.notifyListeners();
                }
                return;
            }
            case 4: {
                PrivacyPage page = (PrivacyPage) first;
                String key = (String) second;
                String token = page.userStore.getToken();
                Object result;
                try {
                    ApiClient api = page.api;
                    try {
                        JSONObject body = new JSONObject().put(key, flag);
                        result = new JSONObject(api.execute(api.buildRequest("PATCH", "/v1/me/privacy", body), "隐私设置保存失败"));
                    } catch (Exception e) {
                        // An older server without this endpoint gives a null result.
                        if (!(e instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) e)) throw e;
                        result = null;
                    }
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                AccountManager.postForSession(page.getMain(), token, new PostTask(result, (Object) page, (Object) key, (Map) third, 3));
                return;
            }
            case 5: {
                FavoritesPage page = (FavoritesPage) first;
                String videoId = (String) second;
                page.historyKeys.remove(videoId);
                if (D1.d_2.a(third) != null) {
                    // The heart goes back to where it was before the tap.
                    if (flag) page.likeKeys.add(videoId); else page.likeKeys.remove(videoId);
                    Toast.makeText(page.getContext(), "操作失败，稍后再试", 0).show();
                } else {
                    // As after a like in the full list: the account is fetched again, and its listeners (the browser bar) follow.
                    new app.ui.ActionSupplier(page, 0).b();
                }
                page.populateContent();
                return;
            }
            default: {
                UpdateManager manager = (UpdateManager) first;
                // A manual check (asked for, or joined by a tap) is told the outcome.
                boolean told = manager.manualToast != null;
                Q1.l_2 onToast = told ? manager.manualToast : (Q1.l_2) third;
                manager.manualToast = null;
                manager.checking = false;
                if (manager.activity.isFinishing() || manager.activity.isDestroyed()) return;
                Throwable error = D1.d_2.a(second);
                if (error != null) {
                    if (told) onToast.a("检查更新失败，稍后再试");
                    return;
                }
                LabelSource release = (LabelSource) second;
                if (release == null) {
                    if (told) onToast.a("已是最新版本");
                    return;
                }
                if (told) onToast.a("新版本 " + release.label());
                if (release.mandatory) {
                    UpdateManager.latestRelease = release;
                    manager.showUpdateDialog();
                    return;
                }
                new androidx.appcompat.app.AlertDialog.Builder(manager.activity)
                        .setTitle("发现新版本 " + release.label())
                        .setPositiveButton("更新", (dialog, which) -> manager.startDownload(release))
                        .setNegativeButton("以后再说", null)
                        .show();
                return;
            }
        }
    }
}

/*
 * Runs one of several jobs, chosen by kind, over two untyped arguments and a boolean flag. Kind 0
 * downloads the home page for a HomePageLoader, stores the HTML and its etag in files, and reports
 * through the callback whether the content changed. Kinds 1 to 3 call ApiClient methods for
 * liking, privacy and reporting, wrap any exception as a D1.c_2, and pass the result to the main
 * thread. Kind 4 shows the outcome of a block or unblock as a toast, and every other kind fetches
 * an update through UpdateManager.
 */
package app.cover;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.remote.FavoriteUpdateTask;
import app.download.UpdateManager;
import app.ui.AccountConfig;
import app.ui.AccountManager;
import app.ui.DispatchTask;
import app.ui.HomePage;
import app.ui.FavoritesPage;
import app.ui.ReportDialog;

public final class HomeRefreshTask implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object first;
    public final Object second;

    public HomeRefreshTask(Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Both constructors set the same fields and differ only in parameter order;
     * HomePageLoader.refresh uses this one with the loader as first, force as flag and the
     * callback as second.
     */
    public HomeRefreshTask(Object first, boolean flag, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = second;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                HomePageLoader homePageLoader = (HomePageLoader) first;
                Q1.l_2 callback = (Q1.l_2) second;
                boolean changed = false;
                try {
                    androidx.activity.y_2 activityHost = (androidx.activity.y_2) homePageLoader.owner;
                    File pageFile = (File) homePageLoader.pageFile;
                    String baseUrl = Z1.i.Q0((String) activityHost.b(), '/');
                    // Returning here still runs the finally block, which clears refreshing and
                    // reports false.
                    if (Z1.i.u0(baseUrl)) {
                        return;
                    }
                    S0.h_2 requestBuilder = new S0.h_2();
                    requestBuilder.t(baseUrl.concat("/download/first_page.html"));
                    requestBuilder.j("accept", "text/html, text/plain, */*");
                    requestBuilder.j("cache-control", "no-cache");
                    // The Authorization header is added only when the token is non-null and still
                    // non-empty after O0.
                    String rawToken = (String) ((Q1.a_2) homePageLoader.source).b();
                    if (rawToken != null) {
                        String token = Z1.i.O0(rawToken).toString();
                        if (token != null) {
                            if (token.length() <= 0) {
                                token = null;
                            }
                            if (token != null) {
                                requestBuilder.j("Authorization", "Bearer ".concat(token));
                            }
                        }
                    }
                    File etagFile = (File) homePageLoader.etagFile;
                    // Without a forced refresh the stored etag makes the request conditional
                    if (!flag) {
                        Object storedEtag;
                        try {
                            if (etagFile.isFile()) {
                                storedEtag = Z1.i.O0(m2.d_2.H(etagFile, Charsets.UTF_8)).toString();
                            } else {
                                storedEtag = "";
                            }
                        } catch (Throwable th) {
                            storedEtag = new D1.c_2(th);
                        }
                        // An unreadable or empty etag file gives an empty value, and the request
                        // then goes out without If-None-Match.
                        String etagValue = (String) (storedEtag instanceof D1.c_2 ? "" : storedEtag);
                        if (etagValue.length() > 0) {
                            requestBuilder.j("If-None-Match", etagValue);
                        }
                    }
                    e2.y_2 response = ((e2.u_2) homePageLoader.httpClient).a(requestBuilder.a()).d();
                    try {
                        // A 304, or a response failing x(), leaves the cached page untouched and
                        // changed false.
                        if (response.d != 304 && response.x()) {
                            e2.z_2 responseBody = response.g;
                            String html = responseBody == null ? null : Z1.i.O0(responseBody.z()).toString();
                            if (html == null) {
                                html = "";
                            }
                            // Empty bodies and bodies failing the "<html" check are ignored, which
                            // keeps the previous cache.
                            if (html.length() != 0 && Z1.i.m0(html, "<html", true)) {
                                Object previous;
                                try {
                                    // The previous content is read before overwriting so that
                                    // changed can be computed afterwards.
                                    previous = pageFile.isFile() ? m2.d_2.H(pageFile, Charsets.UTF_8) : "";
                                } catch (Throwable th) {
                                    previous = new D1.c_2(th);
                                }
                                String oldHtml = (String) (previous instanceof D1.c_2 ? "" : previous);
                                File tmpFile = new File(((Context) homePageLoader.context).getFilesDir(), "first_page.v0210k-usertype.html.tmp");
                                Charset charset = Charsets.UTF_8;
                                // The HTML goes to a temporary file that is renamed over pageFile;
                                // if the rename fails, pageFile is written in place and the
                                // temporary copy removed.
                                m2.d_2.X(tmpFile, html, charset);
                                if (!tmpFile.renameTo(pageFile)) {
                                    m2.d_2.X(pageFile, html, charset);
                                    tmpFile.delete();
                                }
                                String etag = "";
                                String header = e2.y_2.w(response, "etag");
                                String trimmedEtag = header != null ? Z1.i.O0(header).toString() : null;
                                if (trimmedEtag != null) {
                                    etag = trimmedEtag;
                                }
                                // A response without an etag leaves the old etag file in place, so
                                // the next unforced request still sends that older value.
                                if (etag.length() > 0) {
                                    m2.d_2.X(etagFile, etag, charset);
                                }
                                // A download identical to the previous file reports false, for
                                // example a 200 on a forced refresh that returns the same HTML.
                                changed = !html.equals(oldHtml);
                            }
                        }
                    } catch (Throwable th) {
                        android.support.v4.media.session.a_2.p(response, th);
                        throw th;
                    }
                    android.support.v4.media.session.a_2.p(response, null);
                } catch (Exception e) {
                    // Failures end the refresh quietly
                } finally {
                    ((AtomicBoolean) homePageLoader.refreshing).set(false);
                    // refreshing is cleared before this callback runs, so the callback may start
                    // another refresh; changed stays false on every failure path.
                    if (callback != null) {
                        callback.a(Boolean.valueOf(changed));
                    }
                }
                return;
            case 1:
                FavoritesPage profileView = (FavoritesPage) first;
                String itemId = (String) second;
                Object result;
                try {
                    // flag selects likeVideo when true and unlikeVideo when false; either outcome,
                    // value or wrapped Throwable, goes to a FavoriteUpdateTask on mainHandler.
                    result = flag ? profileView.api.likeVideo(itemId, profileView.session.getUserId()) : profileView.api.unlikeVideo(itemId, profileView.session.getUserId());
                } catch (Throwable th) {
                    result = new D1.c_2(th);
                }
                profileView.mainHandler.post(new FavoriteUpdateTask(profileView, itemId, result, flag));
                return;
            case 2:
                FavoritesPage profileView2 = (FavoritesPage) second;
                LinearLayout linearLayout = (LinearLayout) first;
                // The token is captured before the PATCH, so postForSession receives the session
                // token in effect when the request began.
                String token = profileView2.session.getToken();
                Object saved = null;
                try {
                    ApiClient dataApi = profileView2.api;
                    try {
                        // The request body sets public_favorites to flag.
                        String body = dataApi.execute(dataApi.buildRequest("PATCH", "/v1/me/privacy", new JSONObject().put("public_favorites", flag)), "隐私设置保存失败");
                        saved = new JSONObject(body);
                    } catch (Exception e) {
                        // A not-found ApiException (AppUtils.isNotFoundResponse) is swallowed, leaving saved
                        // null; any other exception becomes a D1.c_2 result.
                        if (!(e instanceof ApiException) || !app.util.AppUtils.isNotFoundResponse((ApiException) e)) {
                            throw e;
                        }
                    }
                } catch (Throwable th) {
                    saved = new D1.c_2(th);
                }
                // saved is a JSONObject on success, null after a swallowed not-found error, or a
                // D1.c_2 for any other failure.
                AccountManager.postForSession(profileView2.mainHandler, token, new FavoriteUpdateTask(saved, profileView2, flag, linearLayout, 3));
                return;
            case 3:
                ReportDialog reportDialog = (ReportDialog) first;
                Object reportResult;
                try {
                    // The free-text details in second are sent only when the reason is "other";
                    // any other reason sends null.
                    reportResult = reportDialog.api.reportContent(reportDialog.targetType, reportDialog.targetId, reportDialog.reason, flag, Intrinsics.areEqual(reportDialog.reason, "other") ? (String) second : null);
                } catch (Throwable th) {
                    reportResult = new D1.c_2(th);
                }
                reportDialog.activity.runOnUiThread(new DispatchTask(reportDialog, 14, reportResult));
                return;
            case 4:
                // Here first holds the result of an earlier call, and flag tells an unblock (true)
                // from a block (false).
                boolean failed = first instanceof D1.c_2;
                HomePage homePage = (HomePage) second;
                if (!failed) {
                    // Duration 0 is Toast.LENGTH_SHORT; the page reloads its data only on success.
                    Toast.makeText(homePage.getContext(), flag ? "已解除屏蔽" : "已屏蔽", 0).show();
                    homePage.loadData();
                }
                Throwable error = D1.d_2.a(first);
                if (error != null) {
                    // A failed result instead shows a toast whose text AccountConfig.errorMessage
                    // builds from the error.
                    Toast.makeText(homePage.getContext(), AccountConfig.errorMessage("操作失败", error), 0).show();
                    return;
                }
                return;
            default:
                UpdateManager updateManager = (UpdateManager) first;
                Object updateResult;
                try {
                    // An exception from fetch is wrapped rather than thrown.
                    updateResult = updateManager.fetch();
                } catch (Throwable th) {
                    updateResult = new D1.c_2(th);
                }
                // The result, the flag and the callback from second are handed to the UI thread
                // together.
                updateManager.activity.runOnUiThread(new FavoriteUpdateTask(updateManager, (Serializable) updateResult, flag, (Q1.l_2) second, 6));
                return;
        }
    }
}

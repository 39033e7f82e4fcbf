/*
 * Runs one of several follow-up actions on a MainActivity, chosen by mode. Three modes share one
 * test on the WebView's current URL, and only when it counts as the home page do they inject the
 * home script built from hotCache. The other modes show a toast, leave fullscreen, refresh account
 * and message state on the settings page, or stop the home pull-to-refresh spinner. webView and
 * hotCache must be set before a home mode runs, or UninitializedPropertyAccessException is thrown.
 */
package app.cover;

import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import R.CommonUtils;
import feed.HomeFeed;
import text.StringUtils;
import text.StringUtils2;
import app.messages.MessageManager;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui2.AccountActionTask;
import app.ui2.SettingsPage;

import club.alreto.subbox.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/** Runs one of several UI actions for the main activity, selected by {@link #mode}. */
public final class PostRunnable implements Runnable {

    public final MainActivity activity;
    public final int mode;


    public PostRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {

        MainActivity activity = this.activity;

        switch (mode) {

            case 0: {
                WebView w = activity.webView;
                if (w == null) {
                    // A null webView is not skipped: it throws
                    // UninitializedPropertyAccessException with the name web.
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                String u = w.getUrl();
                if (u == null || StringUtils.isBlank(u) || u.equals("about:blank") || u.equals("sub://home") || StringUtils2.startsWith(u, "sub://home", false) || StringUtils2.startsWith(u, "file:///android_asset/first_page", false)) {
                    // Only this mode calls showHome(false) before injecting, and webView is then
                    // read from the activity again rather than reusing w.
                    activity.showHome(false);
                    w = activity.webView;
                    if (w == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    HomeFeed formatHolder = activity.hotCache;
                    if (formatHolder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("homeFeed");
                        throw null;
                    }
                    // The script is rebuilt from the current hotCache on each run; no callback is
                    // passed, so its result is ignored.
                    w.evaluateJavascript(CommonUtils.buildHomeScript(formatHolder), null);
                }
                break;
            }

            case 1: {
                int marker = MainActivity.companionMarker;
                // This mode only shows a short toast and changes no state.
                Toast.makeText(activity, "已同步本机的字幕偏移", 0).show();
                break;
            }
            case 2:
                if (activity.resolver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resolver");
                    throw null;
                }

                break;
            case 3: {
                int marker = MainActivity.companionMarker;

                // Leaves fullscreen with both flags passed as false.
                activity.setFullscreen(false, false);
                break;
            }
            case 4: {
                WebView w = activity.webView;
                if (w == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // Same home test and injection as mode 0 but without showHome; the spinner is
                // stopped afterwards whether or not the page was home.
                String u = w.getUrl();
                if (u == null || StringUtils.isBlank(u) || u.equals("about:blank") || u.equals("sub://home") || StringUtils2.startsWith(u, "sub://home", false) || StringUtils2.startsWith(u, "file:///android_asset/first_page", false)) {
                    w = activity.webView;
                    if (w == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    HomeFeed formatHolder = activity.hotCache;
                    if (formatHolder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("homeFeed");
                        throw null;
                    }
                    w.evaluateJavascript(CommonUtils.buildHomeScript(formatHolder), null);
                }
                // homeSwipeRefresh may be null, so the spinner is touched only when the layout
                // exists.
                SwipeRefreshLayout swipe = activity.homeSwipeRefresh;
                if (swipe != null) {
                    swipe.setRefreshing(false);
                }
                break;
            }
            case 5: {
                WebView w = activity.webView;
                if (w == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                String u = w.getUrl();
                // Same as mode 4 but leaves the refresh spinner alone.
                if (u == null || StringUtils.isBlank(u) || u.equals("about:blank") || u.equals("sub://home") || StringUtils2.startsWith(u, "sub://home", false) || StringUtils2.startsWith(u, "file:///android_asset/first_page", false)) {
                    w = activity.webView;
                    if (w == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    HomeFeed formatHolder = activity.hotCache;
                    if (formatHolder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("homeFeed");
                        throw null;
                    }
                    w.evaluateJavascript(CommonUtils.buildHomeScript(formatHolder), null);
                }
                break;
            }
            case 6: {
                SettingsPage page = activity.settingsPage;
                // The whole mode does nothing while settingsPage is null.
                if (page != null) {
                    // The account task is created only for an existing, signed-in session and is
                    // handed to the page's executor instead of being run here.
                    if (AccountManager.hasSession()) {
                        AccountSession session = AccountManager.getSession();
                        if (session.isSignedIn()) {

                            AccountActionTask task = new AccountActionTask(page, session, 0);
                            page.executor.execute(task);
                        }
                    }
                    // The message refresh and the status text update run even without a session,
                    // so a signed-out page still gets its text updated.
                    MessageManager.refresh(3, false);
                    page.updateStatusText();
                }
                break;
            }
            // Clears refreshing only when the layout exists and is refreshing.
            default: {
                SwipeRefreshLayout rl = activity.homeSwipeRefresh;
                if (rl != null && rl.isRefreshing()) {
                    rl.setRefreshing(false);
                }
                break;
            }
        }
    }
}

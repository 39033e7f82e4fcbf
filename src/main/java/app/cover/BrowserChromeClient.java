/*
 * WebChromeClient that ties one MainActivity's WebView to the activity's own state. It sends page
 * console errors and warnings to Logger2 under the "web" tag and refuses every request for a new
 * window. It drives the activity's progress bar. Full-screen custom views go into
 * activity.customViewHost, and onHideCustomView hands teardown back to the activity.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.log.Logger2;

import club.alreto.subbox.MainActivity;


// Platform · 网页浏览器客户端（弹窗拦截 / 全屏 / 进度）
public final class BrowserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public BrowserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Intrinsics.checkNotNullParameter(consoleMessage, "message");
        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        // Only ERROR and WARNING reach the log; every other level goes straight to the base class.
        if (level == ConsoleMessage.MessageLevel.ERROR || level == ConsoleMessage.MessageLevel.WARNING) {
            String sourceId = consoleMessage.sourceId();
            String source = Z1.i.N0(120, Z1.i.J0(sourceId == null ? "" : sourceId, '?'));
            String raw = consoleMessage.message();
            Intrinsics.checkNotNullExpressionValue(raw, "message(...)");
            String message = Z1.i.M0(1000, raw);
            // The logged line has the form "message (source:line)". The message text and the
            // source id each pass through a length-capped helper (1000 and 120) first.
            String m = message + " (" + source + ":" + consoleMessage.lineNumber() + ")";
            if (level == ConsoleMessage.MessageLevel.ERROR) {
                Logger2.error("web", m, null);
            } else {
                Logger2.warn("web", m, null);
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg) {
        Log.i("SubBox", "blocked popup");
        // Returning false means no window is created, so any popup a page tries to open is dropped
        // after the info log.
        return false;
    }

    @Override
    public final void onHideCustomView() {
        this.activity.removeCustomView();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        ProgressBar progressBar = this.activity.progress;
        // progress is a late-initialized activity field; reaching this before the activity sets it
        // throws UninitializedPropertyAccessException.
        if (progressBar == null) Intrinsics.throwUninitializedPropertyAccessException("progress");
        progressBar.setProgress(newProgress);
        ProgressBar progressBar2 = this.activity.progress;
        if (progressBar2 == null) Intrinsics.throwUninitializedPropertyAccessException("progress");
        // 8 is View.GONE and 0 is View.VISIBLE. The bar shows only for progress 1 through 99
        // outside fullscreen: 0 and 100 hide it, and 50 shows it unless fullscreen is on.
        progressBar2.setVisibility((this.activity.fullscreen || 1 > newProgress || newProgress >= 100) ? 8 : 0);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        MainActivity mainActivity = this.activity;
        // Only one custom view may be shown at a time. A second request is answered at once with
        // onCustomViewHidden, so the WebView does not wait on a view that never appears.
        if (mainActivity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Removes any pending post of pendingRunnable from uiHandler before the custom view takes
        // over the screen.
        mainActivity.uiHandler.removeCallbacks(mainActivity.pendingRunnable);
        mainActivity.customView = view;
        mainActivity.customViewCallback = callback;
        ViewGroup viewGroup = mainActivity.customViewHost;
        if (viewGroup == null) Intrinsics.throwUninitializedPropertyAccessException("customViewHost");
        // -1 is MATCH_PARENT for width and height, so the video view fills the host.
        viewGroup.addView(view, new FrameLayout.LayoutParams(-1, -1));
        ViewGroup viewGroup2 = mainActivity.customViewHost;
        if (viewGroup2 == null) Intrinsics.throwUninitializedPropertyAccessException("customViewHost");
        viewGroup2.setVisibility(View.VISIBLE);
        // Fullscreen is switched on only after the view is attached and the host is visible.
        mainActivity.setFullscreen(true, false);
    }
}

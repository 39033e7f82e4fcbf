/*
 * Click handler for MainActivity's toolbar, web navigation, more sheet, browser-style popup and
 * message controls, with one action per mode. Most modes hand off to an activity method. Several
 * use lateinit views directly and throw UninitializedPropertyAccessException if a view is not yet
 * assigned. The default mode marks all messages read: it updates MessageManager's shared state and
 * listeners at once, then sends the server request on MessageManager.executor. Modes 4 and 11 both
 * call showMoreSheet, and modes 7 and 12 both call confirmClearHistory.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.media3.NetworkMonitor;
import app.messages.Inbox;
import app.messages.MappingFunction;
import app.messages.Message2;
import app.messages.MessageManager;
import app.remote.BackgroundTask;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.ActionTask;
import app.ui2.ControlBar2;

import club.alreto.subbox.MainActivity;

import java.util.Iterator;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Long maxId;
        switch (mode) {
            case 0:
                int i = MainActivity.defaultTab;
                activity.handleToolbarClick();
                return;
            case 1: {
                MainActivity main = activity;
                WebView webView3 = main.webView;
                if (webView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // Back and forward move only when the WebView has history in that direction.
                // Otherwise the click does nothing.
                if (webView3.canGoBack()) {
                    WebView webView32 = main.webView;
                    if (webView32 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    webView32.goBack();
                    return;
                }
                return;
            }
            case 2: {
                MainActivity main = this.activity;
                WebView webView33 = main.webView;
                if (webView33 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                if (webView33.canGoForward()) {
                    WebView webView332 = main.webView;
                    if (webView332 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    webView332.goForward();
                    return;
                }
                return;
            }
            case 3:
                WebView webView4 = activity.webView;
                if (webView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // Reloads whatever page the WebView currently shows, and works only once the "web"
                // view is assigned.
                webView4.reload();
                return;
            case 4:
                int i2 = MainActivity.defaultTab;
                activity.showMoreSheet();
                return;
            case 5:
                int i3 = MainActivity.defaultTab;
                activity.selectTab(3);
                return;
            case 6: {
                MainActivity main = activity;

                EditText editText2 = main.startField;
                if (editText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("startField");
                    throw null;
                }
                // startField must be assigned before this mode is clicked; the EditText itself is
                // handed over to navigateFromInput.
                main.navigateFromInput(editText2);
                return;
            }
            case 7:
                int i4 = MainActivity.defaultTab;
                this.activity.confirmClearHistory();
                return;
            case 8:
                int i5 = MainActivity.defaultTab;
                this.activity.resetMoreSheet();
                return;
            case 9: {
                int i6 = MainActivity.defaultTab;
                MainActivity main = activity;
                // The sheet is reset before the URL is examined, so it is reset whichever branch
                // follows.
                main.resetMoreSheet();
                WebView webView5 = main.webView;
                if (webView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                String url = webView5.getUrl();
                if (url == null || (Z1.i.u0(url) || url.equals("about:blank") || url.equals("sub://home") || Z1.q_2.l0(url, "sub://home", false) || Z1.q_2.l0(url, "file:///android_asset/first_page", false))) {
                    main.refreshHome();
                } else {
                    main.exitFullscreenAndShowHome();
                }
                return;
            }
            case 10: {
                MainActivity main = activity;
                // Opens the sheet straight into its history pane. The mask and sheet are shown,
                // the grab handle and menu pane hidden, and the header, header line and history
                // pane shown; showHistory then fills the list. The views are checked one at a
                // time, so an unassigned view throws after the earlier visibility changes have
                // already been applied.
                View view4 = main.moreMask;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moreMask");
                    throw null;
                }
                view4.setVisibility(View.VISIBLE);
                View view5 = main.moreSheet;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moreSheet");
                    throw null;
                }
                view5.setVisibility(View.VISIBLE);
                View view6 = main.sheetGrab;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheetGrab");
                    throw null;
                }
                view6.setVisibility(View.GONE);
                View view7 = main.sheetHead;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheetHead");
                    throw null;
                }
                view7.setVisibility(View.VISIBLE);
                View view8 = main.sheetHeadLine;
                if (view8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sheetHeadLine");
                    throw null;
                }
                view8.setVisibility(View.VISIBLE);
                View view9 = main.paneMenu;
                if (view9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paneMenu");
                    throw null;
                }
                view9.setVisibility(View.GONE);
                View view10 = main.paneHist;
                if (view10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paneHist");
                    throw null;
                }
                view10.setVisibility(View.VISIBLE);
                main.showHistory();
                return;
            }
            case 11:
                int i7 = MainActivity.defaultTab;
                this.activity.showMoreSheet();
                return;
            case 12:
                int i8 = MainActivity.defaultTab;
                this.activity.confirmClearHistory();
                return;
            case 13:
                int i9 = MainActivity.defaultTab;
                this.activity.hideBrowserStyle();
                return;
            case 14: {
                MainActivity main = activity;
                ControlBar2 popup = main.browserStylePopup;
                if (popup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                    throw null;
                }
                // Toggles the popup: a showing popup is hidden, and a hidden one is shown.
                if (popup.isShowing()) {
                    main.hideBrowserStyle();
                    return;
                } else {
                    main.showBrowserStylePopup();
                    return;
                }
            }
            default: {
                MainActivity mainActivity = activity;
                Handler handler6 = NetworkMonitor.mainHandler;
                // When requireOnline returns false the click does nothing further.
                if (!NetworkMonitor.requireOnline(mainActivity)) {
                    return;
                }
                ApiClient apiClient2 = MessageManager.client;
                AccountSession aSession = AccountManager.session;
                // The read marking goes ahead only when a session exists, is signed in and the
                // unread count is non-zero. hasSession is tested first, so getSession is never
                // reached without a session.
                if (AccountManager.hasSession() && AccountManager.getSession().isSignedIn() && MessageManager.messageState.unread != 0) {
                    // online is checked again here. When it is false, the message is handed to the
                    // callback if one is registered, and nothing is marked either way.
                    if (!NetworkMonitor.online) {
                        SubtitleActions callback = MessageManager.callback;
                        if (callback != null) {
                            callback.a("没有网络，联网后再标记已读");
                            return;
                        }
                        return;
                    }
                    // The old inbox is kept in a local, so its items can still be scanned and sent
                    // after the shared state is replaced.
                    Inbox inbox = MessageManager.messageState;
                    // The shared state is replaced before any network work, so listeners see the
                    // marked-read state at once.
                    MessageManager.messageState = inbox.markRead(null);
                    // Finds the largest message id by a linear scan. For example, ids 5, 9, 7 give
                    // 9, and an empty list leaves maxId null.
                    Iterator it2 = inbox.items.iterator();
                    if (!it2.hasNext()) {
                        maxId = null;
                    } else {
                        maxId = ((Message2) it2.next()).id;
                        while (it2.hasNext()) {
                            Long nextId = ((Message2) it2.next()).id;
                            int compareTo = maxId.compareTo(nextId);
                            if (compareTo < 0) {
                                maxId = nextId;
                            }
                        }

                    }
                    MessageManager.maxId = maxId;
                    MessageManager.notifyListeners();
                    // The background request is built from the old inbox, not from the replaced
                    // state.
                    ActionTask actionTask = new ActionTask(6, inbox);
                    MappingFunction mapping = new MappingFunction(0);
                    ApiClient apiClient3 = MessageManager.client;
                    // With no ApiClient, the local state stays marked read but no request is sent.
                    if (apiClient3 != null) {
                        BackgroundTask backgroundTask = new BackgroundTask(mapping, apiClient3, actionTask, 21);
                        MessageManager.executor.execute(backgroundTask);
                    }
                    return;
                }
                return;
            }
        }
    }
}

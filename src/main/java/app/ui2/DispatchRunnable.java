/*
 * A single Runnable whose job is chosen by kind, with target cast to the type that job expects.
 * Its jobs remove a toast, re-render a message list, close a remote file system, media API or
 * share lister, run DLNA device discovery and post the result to the presenter's main handler, or
 * show an autocomplete drop-down. If kind and target type do not match, the cast throws
 * ClassCastException when the runnable runs.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import java.io.Closeable;

import app.media3.UiRunnable;
import app.media2.MediaApi;
import app.media2.DlnaClient;
import app.remote2.RemoteFileSystem;
import app.remote2.ShareLister;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchRunnable(BrowserPresenter presenter, Closeable target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                LinearLayout toast = (LinearLayout) target;
                // The identity check removes the pill only if no newer toast has replaced it since
                // this runnable was posted.
                if (CustomToast.currentToast == toast) {
                    View current = CustomToast.currentToast;
                    if (current != null) {
                        ViewParent parent = current.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(current);
                        }
                    }
                    CustomToast.currentToast = null;
                }
                break;
            }
            case 1: {
                MessageListView listView = (MessageListView) target;
                // The flag is set even when the view is detached; only the render is skipped.
                listView.loading = true;
                if (listView.isAttachedToWindow()) listView.renderContent();
                break;
            }
            case 2: {
                Closeable fs = (RemoteFileSystem) target;
                // Any Throwable from close is swallowed, in this case and in case 3.
                try {
                    fs.close();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 3: {
                Closeable api = (MediaApi) target;
                try {
                    api.close();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 4: {
                // 结果（或失败）交回主线程处理。
                Object result;
                // Any failure is caught and wrapped in a D1.c_2, so a result object is posted in
                // every case.
                try {
                    result = DlnaClient.discoverDevices();
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                BrowserPresenter p = (BrowserPresenter) target;
                // The result is handed to a UiRunnable of kind 2 on the presenter's main handler,
                // so the presenter handles it there and not on the thread that ran discovery.
                p.mainHandler.post(new UiRunnable(result, 2, p));
                break;
            }
            case 5: {
                ShareLister lister = (ShareLister) target;
                // Unlike cases 2 and 3, this close has no catch, so any exception it throws
                // propagates to the running thread.
                lister.close();
                break;
            }
            case 6: {
                AutoCompleteTextView completion = (AutoCompleteTextView) target;
                completion.showDropDown();
                break;
            }
            default: {
                Object handle = target;
                handle.getClass();
                break;
            }
        }
    }
}

/*
 * Runs one of several UI-side callbacks chosen by kind, reading its inputs from target and extra,
 * which each branch casts to its own types. Kind 0 applies the outcome of an event upload to
 * EventTracker's queue and retry timer. Kind 1 widens a DanmakuBar handle's touch area, and kind 2
 * shows DLNA discovery results in a BrowserPresenter. Any other kind hands a Typeface to a font
 * callback. A mismatched pair of kind and arguments fails with ClassCastException.
 */
package app.media3;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import app.cover.ApiException;
import app.cover.DispatchTask;

import app.log.Logger2;

import app.media2.Device;

import app.ui2.DanmakuBar;
import app.ui2.BrowserPresenter;
import app.ui2.ViewFactory;

import androidx.core.content.res.ResourcesCompat;

public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    public UiRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // enabled is cleared on every outcome. target is the failure, or null on success,
                // and extra is the list of events that were sent.
                EventTracker.enabled = false;
                EventSchemas eventSchemas = EventTracker.schemas;
                List list = (List) this.extra;
                Throwable th = (Throwable) this.target;
                if (th == null) {
                    // Sent: drop the delivered events from the queue
                    int size = list.size();
                    E1.g_2 deque = eventSchemas.queue;
                    int available = deque.a();
                    // Removes min(list.size(), deque.a()) items from the front. For example, with
                    // 5 events sent and a() reporting 3, only 3 are removed.
                    if (size > available) {
                        size = available;
                    }
                    for (int i = 0; i < size; i++) {
                        deque.removeFirst();
                    }
                    // Another send is scheduled one second later while queue.c stays positive.
                    if (eventSchemas.queue.c > 0) {
                        EventTracker.scheduleTimeout(1000L);
                    }
                } else {
                    // The checks run in this order so that 404/405 and 429 are handled before the
                    // general 4xx drop; otherwise a 429 would discard events instead of retrying.
                    // Here busy is set and nothing is rescheduled.
                    if ((th instanceof ApiException) && (((ApiException) th).statusCode == 404 || ((ApiException) th).statusCode == 405)) {
                        eventSchemas.busy = true;
                        Logger2.info("event", "服务端还没有 /v1/events，本次不再上报");
                        return;
                    } else if ((th instanceof ApiException) && ((ApiException) th).statusCode == 429) {
                        Integer retryAfter = ((ApiException) th).line;
                        EventTracker.scheduleTimeout(m2.d_2.h((retryAfter != null ? retryAfter.intValue() : 60) * 1000L, 600000L));
                        return;
                    } else if ((th instanceof ApiException) && 400 <= ((ApiException) th).statusCode && ((ApiException) th).statusCode < 500) {
                        // Rejected by the server: drop these events without retrying
                        int size = list.size();
                        E1.g_2 deque = eventSchemas.queue;
                        int available = deque.a();
                        if (size > available) {
                            size = available;
                        }
                        for (int i = 0; i < size; i++) {
                            deque.removeFirst();
                        }
                        return;
                    } else {
                        // Any other failure, including non-ApiException errors and 5xx codes,
                        // leaves the events queued and retries after 60000 ms.
                        EventTracker.scheduleTimeout(60000L);
                    }
                }
                return;
            case 1:
                // Grow the touch area to at least 44 units in each direction
                Rect rect = new Rect();
                DanmakuBar danmakuBar = (DanmakuBar) this.target;
                danmakuBar.handleView.getHitRect(rect);
                // Example: a 30-wide rect with minSize 44 grows by (14 + 1) / 2 = 7 on each side,
                // reaching 44. A gap of 13 also adds 7 per side and gives 45, so rounding never
                // leaves the rect short.
                int minSize = danmakuBar.dimens.dp(44);
                if (rect.width() < minSize) {
                    int width = ((minSize - rect.width()) + 1) / 2;
                    rect.left -= width;
                    rect.right += width;
                }
                if (rect.height() < minSize) {
                    int height = ((minSize - rect.height()) + 1) / 2;
                    rect.top -= height;
                    rect.bottom += height;
                }
                // getHitRect gives parent coordinates, which is what TouchDelegate expects from
                // the view it is set on. extra must therefore be handleView's parent.
                TouchDelegate touchDelegate = new TouchDelegate(rect, danmakuBar.handleView);
                View view = (View) this.extra;
                view.setTouchDelegate(touchDelegate);
                return;
            case 2:
                BrowserPresenter serverListPanel = (BrowserPresenter) this.extra;
                Serializable serializable = (Serializable) this.target;
                // target is either a D1.c_2 or a List of Device; only the List case builds rows.
                if (!(serializable instanceof D1.c_2)) {
                    List devices = (List) serializable;
                    if (devices.isEmpty()) {
                        BrowserPresenter.setStatus(serverListPanel, "没有发现 DLNA 设备。请确认电视/盒子和本机在同一局域网。");
                    } else {
                        BrowserPresenter.setStatus(serverListPanel, "找到 " + devices.size() + " 个设备");
                        Iterator it = devices.iterator();
                        while (it.hasNext()) {
                            Device device = (Device) it.next();
                            // Each row gets its own DispatchTask carrying its device, with code
                            // 13.
                            DispatchTask dispatchTask = new DispatchTask(serverListPanel, 13, device);
                            // 120: mask of the arguments left at their defaults
                            serverListPanel.listContainer.addView(ViewFactory.createSettingRow(serverListPanel.uiFactory, 2131230933, device.name, device.location, false, null, null, dispatchTask, 120));
                        }
                    }
                }
                Throwable error = D1.d_2.a(serializable);
                if (error != null) {
                    // On error the status is cleared with null, and the message is shown as a
                    // short toast (duration 0). When the message is null, the fallback text is
                    // shown instead.
                    BrowserPresenter.setStatus(serverListPanel, null);
                    String message = error.getMessage();
                    String text = message == null ? "发现失败" : message;
                    Toast.makeText(serverListPanel.activity, text, 0).show();
                }
                return;
            // Passes the font on unchanged, on whichever thread runs this Runnable.
            default:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.extra);
                return;
        }
    }
}

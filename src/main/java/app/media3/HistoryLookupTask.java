/*
 * Acts as a two-argument function whose behavior is chosen by kind, with captured holding the
 * object that behavior works on. Kind 0 schedules a task on a Handler after a delay, and kind 1
 * asks a PlayerController's control bar for the item at a point. Every other kind resolves an id
 * and an optional link to a page, then opens it in MainActivity or shows a toast. The arguments
 * and captured must have the types each branch casts to, or a ClassCastException is thrown.
 */
package app.media3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.os.Handler;
import android.widget.Toast;

import club.alreto.subbox.MainActivity;

import java.util.Iterator;

import app.cover.DispatchTask;
import app.cover.HistoryEntry;
import app.cover.PlayerPrefs;
import app.cover.ReportDialogHelper;
import app.cover.SupplierRunner;

import app.ui2.AppUtils;
import app.ui2.PlayerController;
import app.ui2.SettingsPage;

public final class HistoryLookupTask implements Q1.p_2 {
    public final int kind;
    public final Object captured;

    public HistoryLookupTask(int i, Object obj) {
        this.kind = i;
        this.captured = obj;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        Object obj3 = this.captured;
        switch (this.kind) {
            case 0:
                long delay = ((Long) obj).longValue();
                Q1.a_2 task = (Q1.a_2) obj2;
                Intrinsics.checkNotNullParameter(task, "task");
                // The wrapper is posted with the delay and is also handed, with the same handler,
                // to the returned DispatchTask.
                final SupplierRunner supplierRunner = new SupplierRunner(task, 3);
                Handler handler = (Handler) obj3;
                handler.postDelayed(supplierRunner, delay);
                return new DispatchTask(handler, 9, supplierRunner);
            case 1:
                float first = ((Float) obj).floatValue();
                float second = ((Float) obj2).floatValue();
                return ((PlayerController) obj3).controlBar.findItemAt(first, second);
            default:
                String id = (String) obj;
                String link = (String) obj2;
                Intrinsics.checkNotNullParameter(id, "id");
                ReportDialogHelper helper = ((SettingsPage) obj3).reportHelper;
                MainActivity mainActivity = helper.activity;
                // A web link is opened directly, cut at '#'
                String url;
                if (link != null) {
                    String trimmed = Z1.i.O0(link).toString();
                    // A link failing both scheme checks is discarded, so the history lookup below
                    // takes over.
                    if (!Z1.q_2.l0(trimmed, "http://", false) && !Z1.q_2.l0(trimmed, "https://", false)) {
                        trimmed = null;
                    }
                    url = trimmed != null ? Z1.i.J0(trimmed, '#') : null;
                } else {
                    url = null;
                }
                if (url == null) {
                    // Otherwise look the id up in the local browsing history
                    PlayerPrefs playerPrefs = mainActivity.prefs;
                    // prefs is a late-initialized property; reading it before MainActivity sets it
                    // throws instead of yielding null.
                    if (playerPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    Iterable iterable = playerPrefs.getHistory();
                    Intrinsics.checkNotNullParameter(iterable, "entries");
                    String query = AppUtils.toAlnumUpper(id);
                    HistoryEntry historyEntry;
                    // Queries shorter than 3 characters after toAlnumUpper are not searched and
                    // count as no match.
                    if (query.length() >= 3) {
                        Iterator it = iterable.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                HistoryEntry entry = (HistoryEntry) it.next();
                                // An entry is skipped only when both the title and the url checks
                                // fail, so the first entry passing either check wins and history
                                // order decides ties.
                                if (!Z1.i.m0(AppUtils.toAlnumUpper(entry.title), query, false) && !Z1.i.m0(AppUtils.toAlnumUpper(entry.url), query, false)) {
                                    continue;
                                } else {
                                    historyEntry = entry;
                                    break;
                                }
                            } else {
                                historyEntry = null;
                                break;
                            }
                        }
                    } else {
                        historyEntry = null;
                    }
                    url = historyEntry != null ? historyEntry.url : null;
                }
                // Duration 1 is Toast.LENGTH_LONG. When a url is found, tab 0 is selected before
                // loadUrl is called.
                if (url == null || Z1.i.u0(url)) {
                    Toast.makeText(mainActivity, "本机浏览记录里没有 " + id + "，可以在浏览器里搜索后观看", 1).show();
                } else {
                    mainActivity.selectTab(0);
                    mainActivity.loadUrl(url);
                }
                // Unit.INSTANCE is returned on this path only; the other kinds return the value
                // they created or found.
                return Unit.INSTANCE;
        }
    }
}

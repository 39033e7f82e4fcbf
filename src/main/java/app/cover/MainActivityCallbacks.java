/*
 * Routes several MainActivity callbacks through one class, where the constant mode set at
 * construction picks the branch each interface method runs. a handles activity results: a picked
 * or captured file goes to the player, a WebDAV upload, a local subtitle search, or the background
 * image task stored in pendingCallback. c handles three-argument events: persisting hot codes,
 * logging noted home covers, queueing video URLs found on a collected page, and replacing a named
 * delayed job. b pads the given view from window insets and toggles the tab bar. The shared state
 * is the activity's fields, and the lateinit ones among them must be assigned before a callback
 * reaches them or the call throws.
 */
package app.cover;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import app.collect.CollectFlushTask;
import app.collect.EnqueueState;
import app.collect.MissAvVideoRef;
import app.collect.RetryCollector;
import app.collect.Destination;
import app.collect.TokenIndex;
import app.collect.TokenLookup;
import app.collect.VideoDestination;
import app.log.Logger2;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.remote.BackgroundTask;
import app.remote2.Protocol;
import app.remote2.ServerConfig;
import app.remote2.ValueMapper;
import app.ui.ActionTask;
import app.ui.PostTask;
import app.ui2.AppUtils;
import app.ui2.DanmakuBar;
import app.ui2.PlaySource;
import app.ui2.PlayerController;
import app.ui2.BrowserPresenter;
import common.ByteUtilsKt;
import club.alreto.subbox.MainActivity;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The same mode drives both a and c, so an instance is useful only for the branches that match its
 * mode; a mode with no case of its own falls into each method's default branch.
 */
public final class MainActivityCallbacks implements g1.i, Q1.q_2, g1.j_2, d.b_2, D.r_2 {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void a(Object result) {
        MainActivity mainActivity = this.activity;
        // Modes 6 to 9 have their own branches; any other mode runs the subtitle-search default.
        switch (mode) {
            case 6: {
                // Mode 6 opens the picked Uri in the player; a null Uri does nothing.
                Uri uri = (Uri) result;
                int i = MainActivity.defaultTab;
                if (uri != null) {
                    String displayName = mainActivity.queryDisplayName(uri);
                    PlayerController playerPage = mainActivity.playerPage;
                    // Reading playerPage before it is assigned throws
                    // UninitializedPropertyAccessException rather than yielding null; the same
                    // holds for every such check below.
                    if (playerPage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerPage");
                        throw null;
                    }
                    String uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                    // Playback hints come from the display name alone, and the PlaySource is keyed
                    // by the Uri string and opened with false as the second argument.
                    MediaHints hints = MediaHintParser.fromFileName(displayName, null, 6);
                    playerPage.openMedia(new PlaySource(uriString, displayName, null, hints, 20), false);
                }
                return;
            }
            case 7: {
                // Mode 7 uploads only when the network page has a selected server whose protocol
                // is WebDAV; with any other protocol or no selection, the picked Uri is dropped
                // without a message.
                Uri uri = (Uri) result;
                int i = MainActivity.defaultTab;
                if (uri != null) {
                    String displayName = mainActivity.queryDisplayName(uri);
                    BrowserPresenter serverListPanel = mainActivity.networkPage;
                    if (serverListPanel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("networkPage");
                        throw null;
                    }
                    ServerConfig serverConfig = serverListPanel.selectedServer;
                    if (serverConfig != null && serverConfig.protocol == Protocol.WEBDAV) {
                        // The upload name is derived from the display name by Z1.i.I0 with '/',
                        // and it becomes upload.bin whenever Z1.i.u0 returns true for it.
                        String fileName = Z1.i.I0(displayName, '/', displayName);
                        if (Z1.i.u0(fileName)) {
                            fileName = "upload.bin";
                        }
                        // The target joins the browser's current directory with that name, and the
                        // status text is set before the PostTask is handed to the panel's
                        // executor.
                        String target = ByteUtilsKt.joinPath(serverListPanel.currentDir, fileName);
                        BrowserPresenter.setStatus(serverListPanel, "正在上传 " + fileName + "…");
                        serverListPanel.executor.execute(new PostTask(serverListPanel, serverConfig, uri, target, 8));
                    }
                }
                return;
            }
            case 8: {
                // Mode 8 ends a camera capture: captureFile and pendingCallback are read and
                // cleared first, so each serves at most one result.
                boolean saved = (Boolean) result;
                File captureFile = mainActivity.captureFile;
                mainActivity.captureFile = null;
                Q1.l_2 callback = mainActivity.pendingCallback;
                mainActivity.pendingCallback = null;
                // The file goes to a BackgroundTask only when the capture was saved and both the
                // file and the callback exist. In every other case that has a file, including a
                // saved capture with no callback, the file is deleted.
                if (saved && captureFile != null && callback != null) {
                    mainActivity.bgExecutor.execute(new BackgroundTask(mainActivity, captureFile, callback, 4));
                } else if (captureFile != null) {
                    captureFile.delete();
                }
                return;
            }
            case 9: {
                Uri uri = (Uri) result;
                // Mode 9 ends a gallery pick; the callback is cleared even when the Uri is null,
                // so nothing stays pending afterwards.
                Q1.l_2 callback = mainActivity.pendingCallback;
                mainActivity.pendingCallback = null;
                if (uri != null && callback != null) {
                    mainActivity.bgExecutor.execute(new BackgroundTask(mainActivity, callback, uri, 12));
                }
                return;
            }
            default: {
                // In the default mode, the picked file's display name and byte size feed a local
                // subtitle search, and the result is handled by a DispatchTask holding the same
                // Uri.
                Uri uri = (Uri) result;
                int i = MainActivity.defaultTab;
                if (uri != null) {
                    String displayName = mainActivity.queryDisplayName(uri);
                    // Size from the content provider, -1 when unknown or when the query fails
                    Object sizeResult;
                    try {
                        long size;
                        // Only the _size column is requested. An empty cursor or a null value also
                        // gives -1, and the cursor is passed together with any failure to a_2.p in
                        // finally.
                        Cursor cursor = mainActivity.getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
                        if (cursor == null) {
                            size = -1L;
                        } else {
                            Throwable failure = null;
                            try {
                                size = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1L;
                            } catch (Throwable e) {
                                failure = e;
                                // Rethrowing sends the error to the outer catch, which records it
                                // as a D1.c_2.
                                throw e;
                            } finally {
                                android.support.v4.media.session.a_2.p(cursor, failure);
                            }
                        }
                        sizeResult = size;
                    } catch (Throwable e) {
                        sizeResult = new D1.c_2(e);
                    }
                    Long fallback = -1L;
                    // A D1.c_2 result takes the fallback; otherwise the Long read from the cursor
                    // is unboxed. For example, a provider whose query throws still lets the search
                    // run, with size -1.
                    long fileSize = ((Number) (sizeResult instanceof D1.c_2 ? fallback : sizeResult)).longValue();
                    PlayerController playerPage = mainActivity.playerPage;
                    if (playerPage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerPage");
                        throw null;
                    }
                    playerPage.searchLocalSubtitle(displayName, fileSize, new DispatchTask(mainActivity, 0, uri), false, false);
                }
                return;
            }
        }
    }

    @Override
    public Object c(Object first, Object second, Object third) {
        // Each mode reads its three arguments with unchecked casts, so arguments of another type
        // raise ClassCastException.
        switch (mode) {
            case 1: {
                String unused1 = (String) first;
                String unused2 = (String) second;
                String unused3 = (String) third;
                int i = MainActivity.defaultTab;
                // Mode 1 uses the three strings only for these null checks, which throw on null.
                // It then persists the hot codes and posts PostRunnable mode 5 to the main
                // handler.
                Intrinsics.checkNotNullParameter(unused1, "<unused var>");
                Intrinsics.checkNotNullParameter(unused2, "<unused var>");
                Intrinsics.checkNotNullParameter(unused3, "<unused var>");
                MainActivity mainActivity = this.activity;
                mainActivity.persistHotCodes();
                mainActivity.mainHandler.post(new PostRunnable(mainActivity, 5));
                return Unit.INSTANCE;
            }
            case 2: {
                String page = (String) first;
                String code = (String) second;
                boolean noted = (Boolean) third;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(page, "page");
                // Mode 2 requires homeCoverReporter to be assigned even though it only logs. When
                // noted is true, it logs the normalized page URL under the HomeCover tag.
                if (this.activity.homeCoverReporter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("homeCoverReporter");
                    throw null;
                }
                if (noted) {
                    CoverHelper keys = HomeCoverCache.Companion;
                    Logger2.info("HomeCover", "lookup source cover noted page=" + CoverHelper.normalizeUrl(page));
                }
                return Unit.INSTANCE;
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                // Mode 3 handles links reported for a page during collection. Results are dropped
                // unless the collector exists, is active, and requestId equals the id its queue
                // function returns, so replies to an older request are ignored.
                int requestId = (Integer) first;
                String pageUrl = (String) second;
                List hrefs = (List) third;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(hrefs, "hrefs");
                CollectFlushTask taskCollector = mainActivity.taskCollector;
                if (taskCollector != null && taskCollector.active && requestId == ((Number) taskCollector.queue.invoke()).intValue()) {
                    // currentUrl is what the collector's retryQueue function returns; a null value
                    // ends the branch.
                    String currentUrl = (String) taskCollector.retryQueue.invoke();
                    if (currentUrl != null) {
                        String trimmed;
                        if (pageUrl != null) {
                            trimmed = Z1.i.O0(pageUrl).toString();
                        } else {
                            trimmed = null;
                        }
                        if (trimmed == null) {
                            trimmed = "";
                        }
                        // The reported URL, after O0, must be non-empty, at most 4096 characters
                        // long, and the same URL as currentUrl by UrlUtils.isSameUrl. A null
                        // pageUrl becomes empty and so fails.
                        if (trimmed.length() != 0 && trimmed.length() <= 4096 && UrlUtils.isSameUrl(currentUrl, trimmed)) {
                            Z1.g_2 index = TokenIndex.index;
                            // Nothing is queued for a page that TokenIndex does not know.
                            if (TokenIndex.isKnownToken(currentUrl)) {
                                // Candidate source URLs are derived from hrefs through the Y1.j_2
                                // steps and ValueMapper mode 18; only one of the two branches
                                // below iterates them.
                                Iterable sourceUrls = Y1.j_2.Y(Y1.j_2.V(Y1.j_2.X(new E1.p_2(0, hrefs), 500),
                                        new ValueMapper(18)));
                                // When lookup returns a Destination, resolved codes are gathered
                                // in a LinkedHashSet. Duplicates collapse, and when the page is a
                                // VideoDestination its own code is added first and stays first.
                                Destination lookup = TokenIndex.lookup(currentUrl, null);
                                List videoUrls = CollectionsKt.emptyList();
                                if (lookup != null) {
                                    Destination lookup2 = TokenIndex.lookup(currentUrl, null);
                                    if (lookup2 != null) {
                                        AbstractCollection codes = new LinkedHashSet<>();
                                        if (lookup2 instanceof VideoDestination) {
                                            String code = TokenIndex.resolveCode(currentUrl, null);
                                            if (code != null) {
                                                codes.add(code);
                                            }
                                        }
                                        for (String sourceUrl : (Iterable<String>) sourceUrls) {
                                            // Each href is resolved with currentUrl as the second
                                            // argument, and hrefs that yield no code are skipped.
                                            String code = TokenIndex.resolveCode(sourceUrl, currentUrl);
                                            if (code == null) {
                                                continue;
                                            }
                                            codes.add(code);
                                        }
                                        videoUrls = E1.i.h0(codes);
                                    }
                                } else if (TokenIndex.find(currentUrl, null) != null) {
                                    // Otherwise, when find returns a Destination, collect fills
                                    // refs keyed by string and records the keys in order. The
                                    // refs' page URLs are then listed in that order, skipping keys
                                    // whose ref or pageUrl is null.
                                    Destination found = TokenIndex.find(currentUrl, null);
                                    if (found != null) {
                                        ArrayList order = new ArrayList<>();
                                        LinkedHashMap refs = new LinkedHashMap<>();
                                        if (found instanceof VideoDestination) {
                                            TokenIndex.collect(refs, order, currentUrl, null);
                                        }
                                        for (String sourceUrl : (Iterable<String>) sourceUrls) {
                                            TokenIndex.collect(refs, order, sourceUrl, currentUrl);
                                        }
                                        ArrayList pageUrls = new ArrayList<>();
                                        for (String key : (ArrayList<String>) order) {
                                            MissAvVideoRef ref = (MissAvVideoRef) refs.get(key);
                                            String refUrl = ref != null ? ref.pageUrl : null;
                                            if (refUrl != null) {
                                                pageUrls.add(refUrl);
                                            }
                                        }
                                        videoUrls = pageUrls;
                                    }
                                }
                                // An empty result leaves both the stored queue and the schedule
                                // untouched.
                                if (!videoUrls.isEmpty()) {
                                    RetryCollector retryCollector = taskCollector.collector;
                                    // Load, merge and save run under the RetryCollector's monitor,
                                    // so other code locking the same object cannot interleave
                                    // between loadTaskQueue and saveTaskQueue.
                                    synchronized (retryCollector) {
                                        EnqueueState load = retryCollector.repository.loadTaskQueue();
                                        // Submitted and pending entries are expanded to tokens and
                                        // kept in sets for membership tests, and pending is copied
                                        // so new keys can be appended to it.
                                        ArrayList submittedTokens = TokenLookup.expandTokens(load.submitted);
                                        Set submittedSet = new LinkedHashSet<>(submittedTokens);
                                        ArrayList pending = E1.i.i0(load.pending);
                                        ArrayList pendingTokens = TokenLookup.expandTokens(pending);
                                        Set pendingSet = new LinkedHashSet<>(pendingTokens);
                                        nextUrl:
                                        for (String videoUrl : (List<String>) videoUrls) {
                                            // A URL is skipped when any token of its key is
                                            // already submitted or pending. Otherwise its key is
                                            // appended and its tokens join pendingSet, so a later
                                            // URL with the same key in this batch is skipped too.
                                            // A key whose token expansion is empty is always
                                            // appended.
                                            String key = TokenLookup.toKey(TokenLookup.parseUrl(videoUrl));
                                            ArrayList keyTokens = TokenLookup.expandTokens(AppUtils.singletonListOf(key));
                                            if (!keyTokens.isEmpty()) {
                                                for (String token : (ArrayList<String>) keyTokens) {
                                                    if (submittedSet.contains(token) || pendingSet.contains(token)) {
                                                        continue nextUrl;
                                                    }
                                                }
                                            }
                                            pending.add(key);
                                            pendingSet.addAll(keyTokens);
                                        }
                                        List submitted = load.submitted;
                                        Intrinsics.checkNotNullParameter(submitted, "submitted");
                                        // The new state passes 2000 with submitted and 500 with
                                        // pending to E1.i.f0. It is saved only when it differs
                                        // from what was loaded, so a batch made only of duplicates
                                        // writes nothing.
                                        EnqueueState trimmedState = new EnqueueState(E1.i.f0(2000, submitted), E1.i.f0(500, pending));
                                        if (!trimmedState.equals(load)) {
                                            retryCollector.repository.saveTaskQueue(trimmedState);
                                        }
                                    }
                                    // The delay is the smaller of minDelayMs and the time left
                                    // until maxDelayMs has passed since lastFlushTime, floored at
                                    // zero. For example, with minDelayMs 3000, maxDelayMs 10000
                                    // and 8500 ms elapsed, 1500 is left, so the delay is 1500;
                                    // with 12000 ms elapsed the delay is 0.
                                    long now = ((Number) taskCollector.action.b()).longValue();
                                    // A lastFlushTime of zero starts the window now, so the first
                                    // call waits min(minDelayMs, maxDelayMs).
                                    if (taskCollector.lastFlushTime == 0L) {
                                        taskCollector.lastFlushTime = now;
                                    }
                                    long elapsed = now - taskCollector.lastFlushTime;
                                    long delay = taskCollector.minDelayMs;
                                    long maxDelayMs = taskCollector.maxDelayMs - elapsed;
                                    if (maxDelayMs < 0) {
                                        maxDelayMs = 0;
                                    }
                                    if (delay >= maxDelayMs) {
                                        delay = maxDelayMs;
                                    }
                                    // storage.a is called with the task name before scheduler.c
                                    // schedules ActionTask mode 10 under that same name after the
                                    // delay.
                                    taskCollector.storage.a(taskCollector.taskName);
                                    taskCollector.scheduler.c(taskCollector.taskName, Long.valueOf(delay), new ActionTask(10, taskCollector));
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // The default mode keeps at most one scheduled job per id. A previous future for
                // the id is removed and cancelled without interrupting a run already under way.
                // The new job is then scheduled delay milliseconds ahead and stored under the id.
                String id = (String) first;
                long delay = (Long) second;
                kotlin.jvm.functions.Function0 run = (kotlin.jvm.functions.Function0) third;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(run, "run");
                MainActivity mainActivity = this.activity;
                Future scheduledFuture = (ScheduledFuture) mainActivity.scheduledTasks.remove(id);
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
                ConcurrentHashMap scheduledTasks = mainActivity.scheduledTasks;
                scheduledTasks.put(id, mainActivity.scheduler.schedule(new SupplierRunner(run, 0), delay, TimeUnit.MILLISECONDS));
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public D.l0_2 b(View view, D.l0_2 insets) {
        int i = MainActivity.defaultTab;
        Intrinsics.checkNotNullParameter(view, "view");
        D.j0_2 impl = insets.a;
        // The view's padding takes left, top and right from the bar insets, and its bottom from
        // the larger of the bar and type-8 bottoms. In immersive mode the type-128 insets are
        // used, and the tab bar is left as it is.
        w.c_2 bars = impl.f(128);
        Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
        MainActivity mainActivity = this.activity;
        if (mainActivity.immersive) {
            w.c_2 ime = impl.f(8);
            Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
            int max = Math.max(bars.d, ime.d);
            view.setPadding(bars.a, bars.b, bars.c, max);
        } else {
            // Otherwise, type 135 is used, and the type-8 insets count as shown only when o(8)
            // holds and their bottom exceeds the bar bottom. For example, a bar bottom of 48 with
            // a type-8 bottom of 900 counts as shown, while a type-8 bottom of 0 does not.
            w.c_2 barInsets = impl.f(135);
            Intrinsics.checkNotNullExpressionValue(barInsets, "getInsets(...)");
            w.c_2 imeInsets = impl.f(8);
            Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
            boolean imeShown = impl.o(8) && imeInsets.d > barInsets.d;
            // 8 and 0 are View.GONE and View.VISIBLE, so the tab bar hides while the type-8 area
            // is shown. Visibility is written only when it changes, and the divider is updated
            // only in that case, following the tab bar.
            int tabBar = imeShown ? 8 : 0;
            View tabBarView = mainActivity.tabBar;
            if (tabBarView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabBar");
                throw null;
            }
            if (tabBarView.getVisibility() != tabBar) {
                View tabBarView2 = mainActivity.tabBar;
                if (tabBarView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabBar");
                    throw null;
                }
                tabBarView2.setVisibility(tabBar);
                View tabDivider = mainActivity.tabDivider;
                if (tabDivider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabDivider");
                    throw null;
                }
                tabDivider.setVisibility(tabBar);
            }
            // When the type-8 area is not shown, the browser's control bar is collapsed if
            // focused; a null browserSocial is skipped here instead of throwing.
            if (!imeShown) {
                DanmakuBar danmakuBar = mainActivity.browserSocial;
                if (danmakuBar != null) {
                    danmakuBar.controlBar.collapseIfFocused();
                }
            }
            view.setPadding(barInsets.a, barInsets.b, barInsets.c, Math.max(barInsets.d, imeInsets.d));
        }
        // Every call returns D.l0_2.b rather than the incoming insets.
        return D.l0_2.b;
    }
}

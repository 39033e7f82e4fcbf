/*
 * Dispatches one callback argument to whichever of sixteen behaviours the `action` code picks,
 * acting on the shared `MainActivity`. Those behaviours persist a tag, apply browser
 * subtitle-style state from page JSON, and feed danmaku payloads and video keys to `DanmakuBar`.
 * They also report subtitle-request outcomes, pad the page for the feedback row, forward style
 * adjustments, run a batch lookup request and cancel scheduled tasks. The rest toggle page flags,
 * refresh request and offline UI, and show toasts. Every case reads or writes fields of the one
 * activity instance, so callers rely on the activity having set up `webView`, `browserStylePopup`,
 * `browserSocial` or `api` first. Any exception, checked or not, leaves `a` unchanged through
 * `rethrow`.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import app.collect.Accepted;
import app.collect.ErrorResult;
import app.collect.LookupBatchItem;
import app.collect.LookupResult;
import app.collect.LookupUnavailableException;
import app.collect.TokenLookup;
import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui2.DanmakuBar;
import app.ui2.ImportTask;
import app.ui2.JablePullScriptRunnable;
import app.ui2.ControlBar2;
import app.util.AppUtils;

import club.alreto.subbox.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/** Callback that performs one of several subtitle/browser actions, selected by {@link #action}. */
public final class SubtitleActions implements Q1.l_2 {
    /**
     * Chooses the branch of `a`. Values 0 through 15 each have their own case, and any other value
     * falls to the default, which shows the argument as a toast.
     */
    public final int action;
    /**
     * Shared target of every case; fields written here are read by the activity's own update
     * methods that the cases call right after.
     */
    public final MainActivity activity;

    /**
     * Neither argument is checked here, so a bad action code only shows up when `a` runs and lands
     * in the default toast case.
     */
    public SubtitleActions(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * The argument type depends on action: String, Boolean, Integer, Long, D1.d_2 or List. A
     * mismatch throws ClassCastException. Action 7 returns the list of lookup results; every other
     * action returns Unit.INSTANCE.
     */
    @Override
    public final Object a(Object obj) {
        // Wraps the whole switch so checked exceptions such as JSONException and IOException from
        // the cases can leave `a` through `rethrow` without being declared.
        try {
            switch (this.action) {
                case 0: {
                    // A null tag is rejected by `checkNotNullParameter` before anything is
                    // written. Otherwise the tag is stored under "etag" in the "home_hot"
                    // preferences, and `apply` writes it asynchronously.
                    String tag = (String) obj;
                    int defaultTab = MainActivity.defaultTab;
                    Intrinsics.checkNotNullParameter(tag, "tag");
                    MainActivity activity = this.activity;
                    activity.getSharedPreferences("home_hot", 0)
                            .edit()
                            .putString("etag", tag).apply();
                    return Unit.INSTANCE;
                }
                case 1: {
                    // `state` is either a JSON object string or null. Null means the page has no
                    // style state, and the fields are reset.
                    String state = (String) obj;
                    MainActivity activity = this.activity;
                    // The reset values match the defaults the JSON branch uses when its keys are
                    // missing: false, false, "idle" and 0.
                    if (state == null) {
                        activity.browserStyleShown = false;
                        activity.subtitleRequestable = false;
                        activity.browserState = "idle";
                        activity.subtitleRequesters = 0;
                        // If `browserStylePopup` was never set, this throws
                        // UninitializedPropertyAccessException before the writeback flag or the
                        // browser chrome is touched.
                        ControlBar2 subtitlePanel = activity.browserStylePopup;
                        if (subtitlePanel != null) {
                            subtitlePanel.setFeedbackAvailable(false);
                            // `writebackOn` must be cleared before `updateWritebackAvailability`
                            // runs, since that method reads the new value.
                            activity.writebackOn = false;
                            activity.updateWritebackAvailability();
                            activity.hideBrowserStyle();
                            WebView pageWeb = activity.webView;
                            if (pageWeb != null) {
                                String pageUrl = pageWeb.getUrl();
                                boolean isHttp = pageUrl != null && (Z1.q_2.l0(pageUrl, "http://", false) || Z1.q_2.l0(pageUrl, "https://", false));
                                WebView chromeWeb = activity.webView;
                                if (chromeWeb != null) {
                                    String chromeUrl = chromeWeb.getUrl();
                                    activity.updateBrowserChrome(!(chromeUrl != null && !Z1.i.u0(chromeUrl) && !chromeUrl.equals("about:blank") && !chromeUrl.equals("sub://home") && !Z1.q_2.l0(chromeUrl, "sub://home", false) && !Z1.q_2.l0(chromeUrl, "file:///android_asset/first_page", false)), isHttp);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("web");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                            throw null;
                        }
                    } else {
                        int defaultTab = MainActivity.defaultTab;
                        activity.getClass();
                        // A malformed string makes the JSONObject constructor throw before any
                        // field is assigned, so a parse failure leaves the previous state intact.
                        JSONObject json = new JSONObject(state);
                        activity.browserStyleShown = json.optBoolean("show");
                        activity.subtitleRequestable = json.optBoolean("canRequest", false);
                        String request = json.optString("request", "idle");
                        activity.browserState = request;
                        activity.subtitleRequesters = json.optInt("requestCount", 0);
                        // "font", "cue" and "offsetMs" fall back to the current values, so a
                        // payload without them keeps the existing style. "enabled" falls back to
                        // true instead.
                        activity.styleFontSize = json.optInt("font", activity.styleFontSize);
                        activity.styleOpacity = json.optInt("cue", activity.styleOpacity);
                        activity.styleOffset = json.optLong("offsetMs", activity.styleOffset);
                        activity.autoSaveEnabled = json.optBoolean("enabled", true);
                        ControlBar2 stylePopup = activity.browserStylePopup;
                        if (stylePopup != null) {
                            // All style fields are assigned before this call, so the popup shows
                            // the values just parsed.
                            stylePopup.updateDisplay(activity.styleFontSize, activity.styleOpacity, activity.styleOffset);
                            ControlBar2 enabledPopup = activity.browserStylePopup;
                            if (enabledPopup != null) {
                                enabledPopup.setSubtitlesEnabled(activity.autoSaveEnabled);
                                ControlBar2 feedbackPopup = activity.browserStylePopup;
                                if (feedbackPopup != null) {
                                    // "feedback" is read twice, once for the popup and once for
                                    // `writebackOn`, and both get the same value, false when the
                                    // key is absent.
                                    feedbackPopup.setFeedbackAvailable(json.optBoolean("feedback"));
                                    activity.writebackOn = json.optBoolean("feedback");
                                    activity.updateWritebackAvailability();
                                    // This branch only hides the style panel when "show" is false;
                                    // it never shows it.
                                    if (!activity.browserStyleShown) {
                                        activity.hideBrowserStyle();
                                    }
                                    WebView pageWeb = activity.webView;
                                    if (pageWeb != null) {
                                        String pageUrl = pageWeb.getUrl();
                                        boolean isHttp = pageUrl != null && (Z1.q_2.l0(pageUrl, "http://", false) || Z1.q_2.l0(pageUrl, "https://", false));
                                        WebView chromeWeb = activity.webView;
                                        if (chromeWeb != null) {
                                            String chromeUrl = chromeWeb.getUrl();
                                            activity.updateBrowserChrome(chromeUrl == null || Z1.i.u0(chromeUrl) || chromeUrl.equals("about:blank") || chromeUrl.equals("sub://home") || Z1.q_2.l0(chromeUrl, "sub://home", false) || Z1.q_2.l0(chromeUrl, "file:///android_asset/first_page", false), isHttp);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("web");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("web");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                            throw null;
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    // `payload` is JSON produced by the page that `DanmakuBar` is tracking; a null
                    // payload is rejected immediately.
                    String payload = (String) obj;
                    int defaultTab = MainActivity.defaultTab;
                    Intrinsics.checkNotNullParameter(payload, "payload");
                    MainActivity activity = this.activity;
                    DanmakuBar danmakuBar = activity.browserSocial;
                    if (danmakuBar != null) {
                        // The payload is used only when `currentPageUrl` and `videoKey` are both
                        // set and the web view still shows that URL. Otherwise it is dropped
                        // without error, which discards results that arrive after navigation.
                        String pageUrl = danmakuBar.currentPageUrl;
                        if (pageUrl != null) {
                            String videoKey = danmakuBar.videoKey;
                            if (videoKey != null && Intrinsics.areEqual(danmakuBar.webView.getUrl(), pageUrl)) {
                                Object parsed;
                                try {
                                    // Unlike case 1, a parse failure here is caught: `parsed`
                                    // becomes a D1.c_2, `json` becomes null and the payload is
                                    // ignored.
                                    parsed = new JSONObject(payload);
                                } catch (Throwable parseError) {
                                    parsed = new D1.c_2(parseError);
                                }
                                JSONObject json = (JSONObject) (parsed instanceof D1.c_2 ? null : parsed);
                                if (json != null) {
                                    if (!json.optBoolean("ready")) {
                                        // Page not ready yet: retry a limited number of times.
                                        int retries = danmakuBar.retryCount;
                                        // `retryCount` is shared by the not-ready retry and the
                                        // missing-duration retry below, so together they re-post
                                        // at most twice. Starting from 0, counts 0 and 1 post
                                        // again, and at 2 nothing is scheduled.
                                        if (retries < 2) {
                                            danmakuBar.retryCount = retries + 1;
                                            // Mode 0 of JablePullScriptRunnable is used for a page
                                            // that was not ready; it runs after 1500 ms on the
                                            // bar's handler.
                                            danmakuBar.handler.postDelayed(new JablePullScriptRunnable(danmakuBar, pageUrl, videoKey, 0), 1500L);
                                        }
                                    } else {
                                        JSONArray items = json.optJSONArray("items");
                                        // A missing or empty "items" array ends the case with no
                                        // import and no retry.
                                        if (items != null && items.length() != 0) {
                                            Long dur = null;
                                            // The duration is resolved in order: a positive
                                            // "duration_ms" from the payload, else a positive
                                            // `videoDurationMs` already on the bar, else 0. For
                                            // example, duration_ms 0 with videoDurationMs 90000
                                            // gives `locDur` 90000.
                                            Long durationMs = json.optLong("duration_ms");
                                            if (durationMs <= 0) {
                                                durationMs = null;
                                            }
                                            long locDur = durationMs != null ? durationMs.longValue() : 0L;
                                            if (locDur <= 0) {
                                                long knownDuration = danmakuBar.videoDurationMs;
                                                Long localDur = knownDuration > 0 ? Long.valueOf(knownDuration) : null;
                                                if (localDur != null) {
                                                    dur = localDur;
                                                }
                                                locDur = dur != null ? dur.longValue() : 0L;
                                            }
                                            // With no known duration, the case retries in mode 1
                                            // and returns early. Once `retryCount` reaches 2 it
                                            // falls through, and the import runs with `locDur` 0.
                                            if (locDur <= 0) {
                                                int retries = danmakuBar.retryCount;
                                                if (retries < 2) {
                                                    danmakuBar.retryCount = retries + 1;
                                                    danmakuBar.handler.postDelayed(new JablePullScriptRunnable(danmakuBar, pageUrl, videoKey, 1), 1500L);
                                                    return Unit.INSTANCE;
                                                }
                                            }
                                            // The import runs on the bar's executor with the key,
                                            // the raw items array and the resolved duration.
                                            danmakuBar.executor.execute(new ImportTask(danmakuBar, videoKey, items, locDur, 0));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("browserSocial");
                        throw null;
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    // Unlike cases 0 and 2, no null check is made, so whatever string arrives,
                    // null included, goes straight to `setVideoKey`.
                    String key = (String) obj;
                    MainActivity activity = this.activity;
                    DanmakuBar danmakuBar = activity.browserSocial;
                    if (danmakuBar != null) {
                        danmakuBar.setVideoKey(key);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("browserSocial");
                        throw null;
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    // `outcome` is the result held in the D1.d_2 wrapper. Anything that is not a
                    // D1.c_2 is treated as the JSONObject response of a subtitle request.
                    Object outcome = ((D1.d_2) obj).a;
                    int defaultTab = MainActivity.defaultTab;
                    MainActivity activity = this.activity;
                    boolean failed = outcome instanceof D1.c_2;
                    if (!failed) {
                        JSONObject response = (JSONObject) outcome;
                        AccountSession current = AccountManager.session;
                        // The signed-in flag checks `hasSession` first, so `getSession` is only
                        // called when a session exists.
                        Toast.makeText(activity, ResponseHelper.buildStatusMessage(response, AccountManager.hasSession() && AccountManager.getSession().isSignedIn()), 0).show();
                    }
                    // When D1.d_2.a yields a throwable, the failure is tracked, reported to
                    // NetworkMonitor and shown as a toast. The success toast above and this branch
                    // are driven by the same outcome.
                    Throwable error = D1.d_2.a(outcome);
                    if (error != null) {
                        ApiException apiErr = error instanceof ApiException ? (ApiException) error : null;
                        // The tracked reason is the HTTP status as text for an ApiException, for
                        // example "429", and "network" for any other throwable.
                        String reason = apiErr != null ? Integer.valueOf(apiErr.statusCode).toString() : "network";
                        EventTracker.trackEvent("error_shown", "subtitle_request", reason, null);
                        NetworkMonitor.reportFailure(error);
                        Z1.g_2 holder = ResponseHelper.idPattern;
                        // Status codes 404 and 405 share one fixed message. For 429, the exception
                        // message is used when it is non-null and Z1.i.u0 returns false for it,
                        // otherwise a fixed text. Other statuses and non-API errors keep this
                        // default.
                        String msg = "没提交上，稍后再试";
                        if (apiErr == null || apiErr.statusCode != 404) {
                            if (!(apiErr != null && apiErr.statusCode == 405)) {
                                if (apiErr != null && apiErr.statusCode == 429) {
                                    String localMsg = apiErr.getMessage();
                                    if (localMsg != null) {
                                        String serverMsg = !Z1.i.u0(localMsg) ? localMsg : null;
                                        msg = serverMsg == null ? "今天求字幕的次数用完了" : serverMsg;
                                    } else {
                                        msg = "今天求字幕的次数用完了";
                                    }
                                }
                            } else {
                                msg = "暂时不能求字幕，可以在「设置 → 问题反馈」里告诉我们";
                            }
                        } else {
                            msg = "暂时不能求字幕，可以在「设置 → 问题反馈」里告诉我们";
                        }
                        Toast.makeText(activity, msg, 0).show();
                    }
                    return Unit.INSTANCE;
                }
                case 5: {
                    // When `showing` is true the handle becomes INVISIBLE (4), which keeps its
                    // layout space; when false it becomes VISIBLE (0).
                    boolean showing = ((Boolean) obj).booleanValue();
                    MainActivity activity = this.activity;
                    DanmakuBar danmakuBar = activity.browserSocial;
                    if (danmakuBar != null) {
                        danmakuBar.handleView.setVisibility(showing ? 4 : 0);
                        View actionRow = danmakuBar.actionRow;
                        Integer rowTop;
                        // `rowTop` stays null while the action row is not shown, and then no CSS
                        // update is sent even if `showing` is true.
                        if (!actionRow.isShown()) {
                            rowTop = null;
                        } else {
                            int[] rowLocation = new int[2];
                            actionRow.getLocationOnScreen(rowLocation);
                            rowTop = rowLocation[1];
                        }
                        if (showing && rowTop != null) {
                            int[] webLocation = new int[2];
                            View webForLocation = activity.webView;
                            if (webForLocation == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                            webForLocation.getLocationOnScreen(webLocation);
                            int webTop = webLocation[1];
                            View webForHeight = activity.webView;
                            if (webForHeight == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                            // Space the feedback row covers at the bottom of the page, in CSS pixels.
                            int overlap = webForHeight.getHeight() + webTop - rowTop.intValue();
                            int px = Math.round((overlap >= 0 ? overlap : 0) / activity.getResources().getDisplayMetrics().density) + 12;
                            WebView web = activity.webView;
                            if (web == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                            // The `&&` guard makes the script do nothing when the document has no
                            // root element, and no result callback is registered.
                            web.evaluateJavascript("document.documentElement&&document.documentElement.style.setProperty('--sub-box-feedback-bottom','" + px + "px')", null);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("browserSocial");
                        throw null;
                    }
                    return Unit.INSTANCE;
                }
                case 6: {
                    int fontDelta = ((Integer) obj).intValue();
                    int defaultTab = MainActivity.defaultTab;
                    // Cases 6, 9 and 10 each pass exactly one non-zero component to `adjustStyle`:
                    // here the font delta, then the second int, then the offset.
                    this.activity.adjustStyle(fontDelta, 0, 0L);
                    return Unit.INSTANCE;
                }
                case 7: {
                    // Returns one LookupResult per requested item, in the same order. It is the
                    // only case whose return value is not Unit.
                    List batch = (List) obj;
                    int defaultTab = MainActivity.defaultTab;
                    Intrinsics.checkNotNullParameter(batch, "items");
                    MainActivity activity = this.activity;
                    ApiClient api = activity.api;
                    if (api != null) {
                        // The `api` check comes first, so an unset client throws even for an
                        // oversized batch. Exactly 50 items is allowed and 51 is rejected before
                        // any request.
                        if (batch.size() > 50) {
                            throw new IllegalArgumentException("batch_limit");
                        }
                        JSONArray batchArray = new JSONArray();
                        for (LookupBatchItem lookupBatchItem : (List<LookupBatchItem>) batch) {
                            JSONObject item = new JSONObject();
                            String pageUrl = lookupBatchItem.pageUrl;
                            // Null fields are left out rather than sent as JSON null, so an item
                            // with neither a page URL nor a code is sent as {}.
                            if (pageUrl != null) {
                                item.put("page_url", pageUrl);
                            }
                            String code = lookupBatchItem.code;
                            if (code != null) {
                                item.put("code", code);
                            }
                            batchArray.put(item);
                        }
                        JSONObject request = new JSONObject().put("items", batchArray);
                        JSONObject response;
                        try {
                            // The batch is POSTed to /v1/subtitles/lookup-batch. A body that
                            // Z1.i.u0 accepts raises IOException, and a body that is not JSON
                            // raises JSONException; both leave through `rethrow`.
                            String body = api.execute(api.buildPost("/v1/subtitles/lookup-batch", request), "批量查询失败");
                            if (Z1.i.u0(body)) {
                                throw new IOException("查询响应无法识别");
                            }
                            response = new JSONObject(body);
                        } catch (ApiException e) {
                            // Only failures that AppUtils.isNotFoundResponse matches become
                            // LookupUnavailableException; every other ApiException propagates as
                            // is.
                            if (AppUtils.isNotFoundResponse(e)) {
                                throw new LookupUnavailableException("lookup-batch-unavailable");
                            }
                            throw e;
                        }
                        int size = batch.size();
                        Set RETRYABLE_CODES = TokenLookup.RETRYABLE_STATUSES;
                        JSONArray resultArray = response.optJSONArray("items");
                        // The response must carry an "items" array of exactly the request's
                        // length, because results are matched to requests by position. For
                        // example, 3 requested and 2 returned throws "lookup-batch-length".
                        if (resultArray == null) {
                            throw new IllegalArgumentException("lookup-batch-response");
                        }
                        if (resultArray.length() != size) {
                            throw new IllegalArgumentException("lookup-batch-length");
                        }
                        W1.a_2 until = AppUtils.rangeUntil(0, resultArray.length());
                        List results = new ArrayList<>(E1.k_2.N(until));
                        Iterator it = until.iterator();
                        // Entries are read one at a time in response order, and each adds one
                        // result or aborts the whole call.
                        while (((W1.b_2) it).c) {
                            JSONObject itemJson = resultArray.getJSONObject(((W1.b_2) it).a());
                            Intrinsics.checkNotNullExpressionValue(itemJson, "getJSONObject(...)");
                            LookupResult result;
                            // For an error entry, a nested "error" object is used when present;
                            // otherwise the code and message are read from the entry itself.
                            if (Intrinsics.areEqual(itemJson.optString("status"), "error")) {
                                JSONObject errorJson = itemJson.optJSONObject("error");
                                if (errorJson != null) {
                                    itemJson = errorJson;
                                }
                                Object errorCode = itemJson.optString("code");
                                Intrinsics.checkNotNull(errorCode);
                                Object errorCodeStr = ((String) errorCode).length() > 0 ? errorCode : null;
                                if (errorCodeStr == null) {
                                    // An empty or absent code becomes "invalid_field", and an
                                    // empty message gets a fixed text. For example,
                                    // {"status":"error","error":{"code":"timeout"}} yields code
                                    // "timeout", the default message, and retryable only if
                                    // "timeout" is in the set.
                                    errorCodeStr = "invalid_field";
                                }
                                Object message = itemJson.optString("message");
                                Intrinsics.checkNotNull(message);
                                Object errorMessage = ((String) message).length() > 0 ? message : null;
                                if (errorMessage == null) {
                                    errorMessage = "条目无效";
                                }
                                // Whether an error counts as retryable depends only on its code
                                // being in TokenLookup.RETRYABLE_STATUSES.
                                boolean retryable = TokenLookup.RETRYABLE_STATUSES.contains((String) errorCodeStr);
                                result = new ErrorResult((String) errorCodeStr, (String) errorMessage, retryable);
                            } else {
                                String status = itemJson.optString("status");
                                if (!TokenLookup.STATUS_VALUES.contains(status)) {
                                    result = null;
                                } else {
                                    // Empty "page_url" or "code" strings become null, matching the
                                    // request side, where missing fields were omitted.
                                    String pageUrl = itemJson.optString("page_url");
                                    Intrinsics.checkNotNull(pageUrl);
                                    if (pageUrl.length() <= 0) {
                                        pageUrl = null;
                                    }
                                    String code = itemJson.optString("code");
                                    Intrinsics.checkNotNull(code);
                                    if (code.length() <= 0) {
                                        code = null;
                                    }
                                    Intrinsics.checkNotNull(status);
                                    result = new Accepted(status, pageUrl, code);
                                }
                            }
                            // A non-error status outside TokenLookup.STATUS_VALUES fails the
                            // whole batch instead of skipping that item.
                            if (result == null) {
                                throw new IllegalArgumentException("lookup-batch-item");
                            }
                            results.add(result);
                        }
                        // The list has the same size as `batch`, because every entry either added
                        // a result or threw.
                        return results;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                case 8: {
                    String id = (String) obj;
                    int defaultTab = MainActivity.defaultTab;
                    Intrinsics.checkNotNullParameter(id, "id");
                    MainActivity activity = this.activity;
                    // The task is removed from `scheduledTasks` even if it has already finished.
                    // `cancel(false)` lets a running task complete without interruption, and an
                    // unknown id does nothing.
                    Future future = (Future) activity.scheduledTasks.remove(id);
                    if (future != null) {
                        future.cancel(false);
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    int newDelta = ((Integer) obj).intValue();
                    int defaultTab = MainActivity.defaultTab;
                    this.activity.adjustStyle(0, newDelta, 0L);
                    return Unit.INSTANCE;
                }
                case 10: {
                    long newOffSet = ((Long) obj).longValue();
                    int defaultTab = MainActivity.defaultTab;
                    this.activity.adjustStyle(0, 0, newOffSet);
                    return Unit.INSTANCE;
                }
                case 11: {
                    boolean enable = ((Boolean) obj).booleanValue();
                    MainActivity activity = this.activity;
                    // The flag is stored before the web view check, so it is kept even if that
                    // check then throws.
                    activity.autoSaveEnabled = enable;
                    WebView web = activity.webView;
                    if (web == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    // The boolean is concatenated as "true" or "false", and the guard skips the
                    // call when the page has not defined `window.__subBox`.
                    web.evaluateJavascript("window.__subBox&&window.__subBox.setEnabled(" + enable + ")", null);
                    return Unit.INSTANCE;
                }
                case 12: {
                    ((Boolean) obj).booleanValue();
                    int defaultTab = MainActivity.defaultTab;
                    this.activity.updateRequestButtons();
                    return Unit.INSTANCE;
                }
                case 13: {
                    boolean online = ((Boolean) obj).booleanValue();
                    MainActivity activity = this.activity;
                    int defaultTab = MainActivity.defaultTab;
                    // The offline event is tracked only on a false value, while the banner is
                    // refreshed for both values.
                    if (!online) {
                        EventTracker.trackEvent("error_shown", "offline", "banner", null);
                    }
                    activity.updateOfflineBanner();
                    return Unit.INSTANCE;
                }
                case 14: {
                    if (!((Boolean) obj).booleanValue()) {
                        int defaultTab = MainActivity.defaultTab;
                    } else {
                        // Only a true value does anything: a mode-0 PostRunnable is queued on the
                        // activity's main handler rather than run inline.
                        this.activity.mainHandler.post(new PostRunnable(this.activity, 0));
                    }
                    return Unit.INSTANCE;
                }
                case 15: {
                    boolean online = ((Boolean) obj).booleanValue();
                    MainActivity activity = this.activity;
                    int defaultTab = MainActivity.defaultTab;
                    if (!online) {
                        // The toast appears only when the argument is false; true does nothing.
                        Toast.makeText(activity, "还是没有网络", 0).show();
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    // Reached by action 16 and above and by negative codes. A null text is
                    // rejected before any toast is shown.
                    String text = (String) obj;
                    Intrinsics.checkNotNullParameter(text, "text");
                    Toast.makeText(this.activity, text, 0).show();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Every exception from the cases, including the IllegalArgumentException batch checks
            // and JSON errors, reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass through a method that does not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // declared RuntimeException return only lets callers write `throw rethrow(...)`.
        throw (T) thrown;
    }
}

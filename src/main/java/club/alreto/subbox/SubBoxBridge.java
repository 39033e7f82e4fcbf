/*
 * Connects a WebView's injected script to the SubBox API. Page JavaScript calls the
 * @JavascriptInterface methods, which check sizes and generation and then hand work to the main
 * looper or to one worker thread; handleRequest picks an action by request type, calls ApiClient
 * or PlayerPrefs, and deliver posts a completion script back into the page. Navigation callbacks
 * keep pageUrl and the generation token current, and intercepted media URLs are ranked in a
 * TimedCache and pushed to the page once the script is confirmed ready. Generation, pageUrl,
 * allowedIds, the media cache and the pendingMedia queue are shared across threads, and most
 * queued steps compare the generation they captured before acting.
 */
package club.alreto.subbox;

import kotlin.Unit;
import D1.c_2;

import Q1.a_2;
import Q1.l_2;
import Q1.p_2;
import Q1.q_2;

import R.g_2;

import R1.d_2;

import Z1.i;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.cover.NoOpStringCallback;
import app.cover.LookupFields;
import app.cover.PageParts;
import app.cover.PlayerPrefs;
import app.cover.ResponseHelper;
import app.cover.SeenRecord;
import app.cover.PageInfo;
import app.cover.TimedCache;
import app.cover.UrlUtils;

import app.log.Logger2;

import app.util.AppUtils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 设置/播放器 WebView 与 SubBox 服务之间的受控桥。
// 收 JSON 请求 → 调 ApiClient → 将 JSON 结果经 `window.__subBox.complete`
// 回投给注入脚本。
//
// 页面状态变更挂在 `lock` 后面；单调递增的 `generation` 令牌冻结每个请求所属
// 页面，旧页面的请求结果不会回投到新页面。

public final class SubBoxBridge {
    /**
     * Accepts 1 to 128 ASCII letters, digits, underscores or hyphens; ids from lookup results and
     * saved offsets join allowedIds only if they match it.
     */
    private static final Pattern ID = Pattern.compile("^[A-Za-z0-9_-]{1,128}$");
    /**
     * feedbackBody rejects any kind outside this set, and "other" also requires a non-empty note.
     */
    private static final Set<String> FEEDBACK_KINDS = new LinkedHashSet<>(Arrays.asList(
            "inaccurate", "out_of_sync", "other"));

    private final WebView webView;
    private final ApiClient api;
    private final PlayerPrefs prefs;
    /**
     * Callbacks below are run on the main looper through main.post or the static helpers, except
     * userId, coverForLookup and onCoverDelivered, which requestSubtitle and lookup call directly
     * on the worker thread.
     */
    private final p_2 onFullscreen;
    private final l_2 onSubtitleStyle;
    private final p_2 onLookup;
    private final l_2 onJableComments;
    private final l_2 onCode;
    private final a_2 onNavigate;
    private final a_2 userId;
    private final l_2 onSubtitleRequest;
    private final l_2 onFeedbackPanel;
    private final p_2 coverForLookup;
    private final q_2 onCoverDelivered;
    private final q_2 onTaskHrefs;

    /**
     * Target for every main.post here, including the evaluateJavascript calls and most callbacks.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread, so page requests run strictly one after another in arrival order; a slow lookup
     * delays every later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Incremented once per main-frame navigation; work captures the value when queued and compares
     * it before running, so results for a replaced page are dropped.
     */
    private final AtomicInteger generation = new AtomicInteger(0);
    /**
     * Subtitle ids the page may name in fetchVtt, submitFeedback and submitOffset; filled by the
     * worker and cleared on navigation, hence the synchronized wrapper.
     */
    private final Set<String> allowedIds = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Media URLs waiting to be pushed to the page; noteMedia keeps at most 20, dropping the oldest
     * first.
     */
    private final ArrayDeque<String> pendingMedia = new ArrayDeque<>();
    /**
     * Its entries, evicted and bestKey fields are read and replaced only while synchronized on
     * this cache object.
     */
    private final TimedCache media = new TimedCache();
    /**
     * Guards pageUrl together with generation changes, so pageChanged and postForPage never see a
     * new address paired with a stale generation.
     */
    private final Object lock = new Object();
    /**
     * False from each navigation until onScriptInjected confirms the current generation;
     * flushMedia holds URLs back until then.
     */
    private volatile boolean scriptReady;
    private volatile String pageUrl;
    /**
     * Generation whose first pageChanged report has been recorded; starting at -1 makes the first
     * report of generation 0 count as a first report too.
     */
    private int reportedGen = -1;

    public SubBoxBridge(
            WebView webView,
            ApiClient api,
            PlayerPrefs prefs,
            p_2 onFullscreen,
            l_2 onSubtitleStyle,
            p_2 onLookup,
            l_2 onJableComments,
            l_2 onCode,
            a_2 onNavigate,
            a_2 userId,
            l_2 onSubtitleRequest,
            l_2 onFeedbackPanel,
            p_2 coverForLookup,
            q_2 onCoverDelivered,
            q_2 onTaskHrefs) {
        this.webView = webView;
        this.api = api;
        this.prefs = prefs;
        this.onFullscreen = onFullscreen;
        this.onSubtitleStyle = onSubtitleStyle;
        this.onLookup = onLookup;
        this.onJableComments = onJableComments;
        this.onCode = onCode;
        this.onNavigate = onNavigate;
        this.userId = userId;
        this.onSubtitleRequest = onSubtitleRequest;
        this.onFeedbackPanel = onFeedbackPanel;
        this.coverForLookup = coverForLookup;
        this.onCoverDelivered = onCoverDelivered;
        this.onTaskHrefs = onTaskHrefs;
    }

    // defaults 中置位的参数改用默认的空回调。
    public SubBoxBridge(
            WebView webView,
            ApiClient api,
            PlayerPrefs prefs,
            p_2 onFullscreen,
            l_2 onSubtitleStyle,
            p_2 onLookup,
            l_2 onJableComments,
            l_2 onCode,
            a_2 onNavigate,
            a_2 userId,
            l_2 onSubtitleRequest,
            l_2 onFeedbackPanel,
            p_2 coverForLookup,
            q_2 onCoverDelivered,
            q_2 onTaskHrefs,
            int defaults,
            d_2 marker) {
        // Each set bit swaps in a no-op callback; for example defaults 0x220 replaces onLookup
        // with a no-op and userId with a supplier of "". Bits 0x1 to 0x10 are not consulted, so
        // the first five arguments always pass through unchanged.
        this(webView, api, prefs, onFullscreen, onSubtitleStyle,
                (defaults & 0x20) != 0 ? (p_2) (code, result) -> Unit.INSTANCE : onLookup,
                (defaults & 0x40) != 0 ? (l_2) text -> Unit.INSTANCE : onJableComments,
                (defaults & 0x80) != 0 ? (l_2) code -> Unit.INSTANCE : onCode,
                (defaults & 0x100) != 0 ? (a_2) () -> Unit.INSTANCE : onNavigate,
                (defaults & 0x200) != 0 ? (a_2) () -> "" : userId,
                (defaults & 0x400) != 0 ? (l_2) result -> Unit.INSTANCE : onSubtitleRequest,
                (defaults & 0x800) != 0 ? (l_2) open -> Unit.INSTANCE : onFeedbackPanel,
                (defaults & 0x1000) != 0 ? NoOpStringCallback.INSTANCE : coverForLookup,
                (defaults & 0x2000) != 0 ? (q_2) (page, code, delivered) -> Unit.INSTANCE : onCoverDelivered,
                (defaults & 0x4000) != 0 ? (q_2) (gen, page, hrefs) -> Unit.INSTANCE : onTaskHrefs);
    }

    /**
     * Callers use this to stamp the expectedGeneration they later pass to onScriptInjected and
     * offerMedia.
     */
    public int generation() { return generation.get(); }
    public String pageUrl() { return pageUrl; }

    /** 主框架开始导航：换代并清空本页状态；旧代请求的结果不再回投。 */
    public void onMainFrameStarted(String url) {
        // Every reset step runs under lock so code that reads pageUrl and generation together sees
        // either the old page or the new one, never a mix.
        synchronized (lock) {
            pageUrl = url;
            // Anything already queued with the old value now fails its generation check and does
            // nothing.
            generation.incrementAndGet();
            scriptReady = false;
            // Subtitle ids granted to the old page cannot be used by the new page's script.
            allowedIds.clear();
            // Nested inside lock here; other code takes media on its own and never takes lock
            // while holding it.
            synchronized (media) {
                media.entries = new LinkedHashMap<>();
                // Resetting evicted too means URLs refused on the old page can be accepted again
                // on the new one.
                media.evicted = Collections.emptySet();
                media.bestKey = null;
            }
            // Prevents media found on the old page from being pushed into the new one.
            pendingMedia.clear();
        }
        // 新页面：清除字幕样式。
        main.post(() -> onSubtitleStyle.a(null));
    }

    /** 页面加载完成：只有换源时才用加载完成的 URL 覆盖 pageUrl，不换代。 */
    public void onPageFinished(String url) {
        synchronized (lock) {
            // A null URL, or one normalizeUrl cannot parse, leaves pageUrl untouched.
            if (url == null) return;
            PageParts parts = UrlUtils.normalizeUrl(url);
            String canon = parts != null ? parts.origin + parts.path + parts.querySuffix : null;
            if (canon == null) return;
            // 同源时保留已有 pageUrl（可能已由 pageChanged 更新）。
            PageParts current = UrlUtils.normalizeUrl(pageUrl);
            // When the current pageUrl cannot be normalized, next stays null and the finished URL
            // overwrites pageUrl.
            PageParts next = current != null ? UrlUtils.normalizeUrl(url) : null;
            // Same origin means the load stays within the page, so an address set earlier by
            // pageChanged is kept; a different origin replaces pageUrl without changing the
            // generation.
            if (current != null && next != null && Objects.equals(current.origin, next.origin)) return;
            pageUrl = url;
        }
    }

    /** 注入脚本就绪：同代时标记 scriptReady 并推送待发的媒体 URL。 */
    public void onScriptInjected(int expectedGeneration) {
        // Runs on the main looper, where queued media is also flushed; a stale generation means
        // another navigation began before injection finished, so the confirmation is ignored.
        main.post(() -> {
            if (expectedGeneration != generation.get()) return;
            scriptReady = true;
            flushMedia();
        });
    }

    /** 记录截获的媒体 URL；优先级高于当前最新媒体时取而代之，并推送给页面脚本。 */
    public void offerMedia(int expectedGeneration, String url) {
        // Cheap filter on the caller's thread so non-media URLs never reach the main looper;
        // noteMedia computes the priority again.
        if (AppUtils.getMediaPriority(url) <= 0) return;
        // Timestamp taken at offer time, not when the main looper gets to the task.
        final long ts = System.currentTimeMillis();
        main.post(new app.cover.SubBoxTask(expectedGeneration, this, url, ts));
    }

    /** Main-thread half of offerMedia: ranks the URL and queues it for the page when it became the newest. */
    private void noteMedia(int gen, String url, long ts) {
        // Media seen for a page that has since been replaced is discarded.
        if (gen != generation.get()) return;
        synchronized (media) {
            int priority = AppUtils.getMediaPriority(url);
            // Each URL is ranked once per page: those already in entries or listed in evicted are
            // ignored.
            if (priority <= 0 || media.evicted.contains(url) || media.entries.containsKey(url)) return;
            media.entries.put(url, new SeenRecord(priority, ts));
            // 超过 64 条时淘汰最早的、非当前最新的条目。
            while (media.entries.size() > 64) {
                String oldest = null;
                // LinkedHashMap iterates in insertion order, so the first key that is not bestKey
                // is the oldest other entry.
                for (String key : media.entries.keySet()) {
                    if (!Objects.equals(key, media.bestKey)) {
                        oldest = key;
                        break;
                    }
                }
                // With more than 64 entries at least one key differs from bestKey, so this branch
                // is not reached in practice.
                if (oldest == null) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                media.entries.remove(oldest);
            }
            String newest = media.bestKey;
            SeenRecord newestRecord = newest != null ? media.entries.get(newest) : null;
            int newestPriority = newestRecord != null ? newestRecord.rank : 0;
            // Ties keep the earlier URL: with bestKey at priority 3, a new URL of priority 3 is
            // only recorded, while priority 5 takes over. With no bestKey, newestPriority is 0 and
            // any positive priority wins.
            if (newestPriority != 0 && priority <= newestPriority) return;
            media.bestKey = url;
        }
        // Only URLs that just became bestKey are queued for the page.
        pendingMedia.addLast(url);
        while (pendingMedia.size() > 20) pendingMedia.removeFirst();
        // Pushes at once when the script is ready; otherwise onScriptInjected flushes later.
        flushMedia();
    }

    private void flushMedia() {
        // Before the script confirms, URLs stay queued; afterwards the queue is drained oldest
        // first.
        if (!scriptReady) return;
        while (!pendingMedia.isEmpty()) {
            String u = pendingMedia.removeFirst();
            // JSONObject.quote turns the URL into a JS string literal, and the window.__subBox&&
            // guard makes the call do nothing if the script object is absent.
            String js = "window.__subBox&&window.__subBox.noteMediaUrl(" + JSONObject.quote(u) + ")";
            webView.evaluateJavascript(js, null);
        }
    }

    // 以下由页面 JS 调入。

    @JavascriptInterface
    public void importJableComments(String text) {
        String trimmed = text != null ? i.O0(text).toString() : null;
        if (trimmed == null) trimmed = "";
        // Empty input or more than 200000 characters is dropped silently.
        if (trimmed.length() == 0 || trimmed.length() > 200000) return;
        final int gen = generation.get();
        final String comments = trimmed;
        // The generation captured here travels with the comments, so a navigation before the main
        // looper runs the task discards them.
        main.post(new app.cover.SubBoxCall(gen, this, comments, 3));
    }

    /** 页面内导航上报：同代且同源时更新 pageUrl；本代首次上报只记录，之后页面变化时
     *  重放最新媒体并通知导航。 */
    @JavascriptInterface
    public void pageChanged(String url, String gen) {
        // Held for the whole check and update, so postForPage compares against a settled pageUrl.
        synchronized (lock) {
            String trimmed = url != null ? i.O0(url).toString() : null;
            if (trimmed == null) trimmed = "";
            // Empty or longer than 4096 characters is ignored.
            if (trimmed.length() == 0 || trimmed.length() > 4096) return;
            final int current = generation.get();
            // The page sends its generation as a string; "7" matches generation 7, but "07" or a
            // stale number does not.
            if (!Objects.equals(gen, String.valueOf(current))) return;
            String previous = pageUrl;
            PageParts previousParts = UrlUtils.normalizeUrl(previous);
            boolean sameOrigin = false;
            if (previousParts != null) {
                PageParts nextParts = UrlUtils.normalizeUrl(trimmed);
                if (nextParts != null) {
                    sameOrigin = Objects.equals(previousParts.origin, nextParts.origin);
                }
            }
            // Cross-origin reports are ignored; such changes reach pageUrl only through
            // onPageFinished or onMainFrameStarted.
            if (!sameOrigin) return;
            // The first report in a generation only records the address: in generation 5, the
            // first report sets reportedGen to 5 and pageUrl, and a later report with a different
            // address triggers the replay below.
            if (reportedGen != current) {
                reportedGen = current;
                pageUrl = trimmed;
                return;
            }
            boolean samePage = UrlUtils.isSameUrl(previous, trimmed);
            pageUrl = trimmed;
            // UrlUtils.isSameUrl decides what counts as an in-page move; a same-address report
            // only refreshes pageUrl.
            if (samePage) return;
            // The string pruneExpired returns is what runPageChanged queues again; a null result
            // leaves the queue empty before onNavigate runs.
            final String newest = TimedCache.pruneExpired(media);
            main.post(new app.cover.SubBoxCall(current, this, newest, 1));
        }
    }

    @JavascriptInterface
    public void reportTaskHrefs(String text) {
        String trimmed = text != null ? i.O0(text).toString() : null;
        if (trimmed == null) trimmed = "";
        if (trimmed.length() == 0 || trimmed.length() > 200000) return;
        JSONObject report;
        // Malformed JSON is dropped without any reply.
        try { report = new JSONObject(trimmed); } catch (Exception e) { return; }
        final int gen = generation.get();
        // The report must carry the current generation as its "gen" string.
        if (!Objects.equals(report.optString("gen"), String.valueOf(gen))) return;
        String reportedPageUrl = report.optString("pageUrl");
        // An empty or missing pageUrl is passed on as null.
        final String taskPageUrl = reportedPageUrl.length() > 0 ? reportedPageUrl : null;
        JSONArray array = report.optJSONArray("hrefs");
        final ArrayList<String> hrefs = new ArrayList<>();
        if (array != null) {
            // At most the first 500 entries are read, and empty strings are skipped.
            int count = Math.min(array.length(), 500);
            for (int index = 0; index < count; index++) {
                String href = array.optString(index);
                if (href.length() > 0) hrefs.add(i.M0(4096, href));
            }
        }
        main.post(new app.cover.ListRequest(gen, this, taskPageUrl, hrefs, 0));
    }

    @JavascriptInterface
    public void request(String payloadJson) {
        // Generation and page URL are captured on the calling thread, binding the request to the
        // page it came from even if navigation happens before the worker runs.
        final int gen = generation.get();
        final String requestUrl = pageUrl;
        final JSONObject payload;
        // A payload that is not JSON gets no completion at all, so the page never hears back about
        // it.
        try { payload = new JSONObject(payloadJson); } catch (Exception e) { return; }
        final String requestId = payload.optString("requestId");
        // 在后台线程处理，JavascriptInterface 调用立即返回；无 requestId 的请求直接丢弃。
        if (requestId == null || requestId.length() == 0) return;
        executor.execute(new app.remote.ActionRunnable(this, requestUrl, payload, gen, requestId, 2));
    }

    /** Worker-thread half of request: runs one page request and answers it through deliver. */
    private void handleRequest(int gen, String requestUrl, JSONObject payload, String requestId) {
        try {
            // Skipped if a navigation happened while the request waited in the executor queue.
            if (gen != generation.get()) return;
            Object result;
            switch (payload.optString("type")) {
                case "feedbackPanel": {
                    // Only the flag goes to the main looper; the page gets a success reply with no
                    // data.
                    boolean open = payload.optBoolean("open");
                    main.post(() -> {
                        if (gen == generation.get()) onFeedbackPanel.a(open);
                    });
                    result = null;
                    break;
                }
                case "lookup":
                    JSONObject b = payload.optJSONObject("body");
                    result = lookup(gen, requestUrl, b != null ? b : new JSONObject());
                    break;
                case "fetchVtt": {
                    String id = payload.optString("subtitleId");
                    // The subtitle id must have been granted in this generation by lookup or
                    // submitOffset; the exception becomes an error reply carrying its message.
                    if (!allowedIds.contains(id)) throw new IllegalArgumentException("字幕 id 无法识别");
                    result = api.fetchSubtitle(id);
                    break;
                }
                case "mediaViewed": {
                    String code = i.O0(payload.optString("code")).toString();
                    // A code that is empty or over 64 characters skips the report but still gets a
                    // success reply.
                    if (code.length() > 0 && code.length() <= 64) {
                        try {
                            JSONObject viewed = new JSONObject().put("code", code).put("source", "browser");
                            String response = api.execute(api.buildPost("/v1/media/viewed", viewed), "看过上报失败");
                            // Parsing checks the response is JSON; a parse failure becomes a
                            // JSONException and an error reply.
                            new JSONObject(response);
                        } catch (Exception e) {
                            // execute throws ApiException without declaring it. A not-found
                            // response still counts as success. Any other error becomes an error reply.
                            if (!(e instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) e)) throw e;
                        }
                    }
                    result = null;
                    break;
                }
                case "requestSubtitle": {
                    JSONObject b2 = payload.optJSONObject("body");
                    result = requestSubtitle(gen, requestUrl, b2 != null ? b2 : new JSONObject());
                    break;
                }
                case "submitFeedback": {
                    String id = payload.optString("subtitleId");
                    if (!allowedIds.contains(id)) throw new IllegalArgumentException("字幕 id 无法识别");
                    JSONObject raw = payload.optJSONObject("feedback");
                    if (raw == null) raw = new JSONObject();
                    JSONObject feedback = feedbackBody(requestUrl, raw);
                    // The sync value is read only for out_of_sync feedback, and only early, late
                    // or drift send a separate sync report.
                    String sync = "out_of_sync".equals(raw.optString("kind")) ? raw.optString("sync") : null;
                    if ("early".equals(sync) || "late".equals(sync) || "drift".equals(sync)) {
                        // Uses offset_ms after feedbackBody has bounded it with coerceLong, or 0
                        // when absent.
                        int offset = (int) feedback.optLong("offset_ms", 0);
                        try {
                            api.submitSyncFeedback(id, sync, offset);
                        } catch (Throwable ignored) {
                            // 同步反馈失败不影响下面的反馈提交。
                        }
                    }
                    // Sent whether or not the sync report succeeded; a failure here becomes an
                    // error reply.
                    api.submitSubtitleFeedback(id, feedback);
                    result = null;
                    break;
                }
                case "submitOffset": {
                    String id = payload.optString("subtitleId");
                    if (!allowedIds.contains(id)) throw new IllegalArgumentException("字幕 id 无法识别");
                    boolean hasDur = payload.has("durationMs") && !payload.isNull("durationMs");
                    // An absent or JSON-null durationMs is sent as 0.
                    long dur = hasDur ? payload.optLong("durationMs") : 0L;
                    // 未给出 pageUrl 时用当前页面 URL。
                    String givenPageUrl = payload.optString("pageUrl");
                    String senderPageUrl = !i.u0(givenPageUrl) ? givenPageUrl : pageUrl;
                    String newId = api.saveOffset(
                            id,
                            payload.optInt("offsetMs"),
                            dur,
                            senderPageUrl,
                            payload.optInt("playedMs"));
                    synchronized (lock) {
                        // The new id is granted only if the page is unchanged and it matches ID;
                        // the reply carries the id either way.
                        if (gen == generation.get() && ID.matcher(newId).matches()) allowedIds.add(newId);
                    }
                    result = new JSONObject().put("id", newId);
                    break;
                }
                case "setPrefs":
                    JSONObject p = payload.optJSONObject("prefs");
                    if (p == null) p = new JSONObject();
                    // Missing keys fall back to a font size of 20 px, a cue offset of 52 px and
                    // enabled.
                    prefs.saveSettings(p.optInt("fontSizePx", 20),
                            p.optInt("cueBottomPx", 52),
                            p.optBoolean("enabled", true));
                    result = null;
                    break;
                case "getPrefs":
                    result = new JSONObject()
                            .put("enabled", prefs.isEnabled())
                            .put("fontSizePx", prefs.getFontSizePx())
                            .put("cueBottomPx", prefs.getCueBottomPx());
                    break;
                default:
                    throw new IllegalArgumentException("请求无法识别");
            }
            // Checked again after the API work, since a navigation may have happened during it;
            // stale results get no reply.
            if (gen != generation.get()) return;
            // A null result gives a reply with ok true and no data key.
            deliver(gen, requestId, true, result, null);
        } catch (Exception error) {
            // Logged even when the page has changed, before the generation check below.
            Logger2.warn("bridge", payload.optString("type") + " 请求失败", error);
            if (gen != generation.get()) return;
            try {
                deliver(gen, requestId, false, null,
                        error.getMessage() != null ? error.getMessage() : "请求失败");
            } catch (JSONException e) {
                // Only deliver's JSONException lands here, and it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    @JavascriptInterface
    public void setFullscreen(boolean fullscreen, boolean landscape) {
        // Not tied to a generation: the two flags go straight to onFullscreen on the main looper.
        main.post(() -> onFullscreen.d(fullscreen, landscape));
    }

    @JavascriptInterface
    public void subtitleStyle(String style) {
        String trimmed = style != null ? i.O0(style).toString() : null;
        if (trimmed == null) trimmed = "";
        // Empty input or more than 512 characters is ignored.
        if (trimmed.length() == 0 || trimmed.length() > 512) return;
        JSONObject parsed;
        try { parsed = new JSONObject(trimmed); } catch (Exception e) { return; }
        final int gen = generation.get();
        // Like reportTaskHrefs, the style JSON must name the current generation in "gen".
        if (!Objects.equals(parsed.optString("gen"), String.valueOf(gen))) return;
        final String styleJson = trimmed;
        // The whole style JSON, not just the parsed object, is passed on.
        main.post(new app.cover.SubBoxCall(gen, this, styleJson, 0));
    }

    private JSONObject requestSubtitle(int gen, String requestUrl, JSONObject body) {
        PageInfo request = null;
        String pageUrl = requestUrl != null ? i.J0(i.O0(requestUrl).toString(), '#') : null;
        if (pageUrl == null) pageUrl = "";
        // A PageInfo is built only for http or https addresses of at most 1000 characters;
        // otherwise request stays null and the throw below handles it.
        if ((pageUrl.startsWith("http://") || pageUrl.startsWith("https://")) && pageUrl.length() <= 1000) {
            String title = ResponseHelper.readOptionalString("title", body);
            if (title != null) title = i.M0(200, title);
            String rawCode = ResponseHelper.readOptionalString("code", body);
            final String code =
                    rawCode != null && ResponseHelper.idPattern.e(rawCode) ? rawCode : null;
            double rawDuration = body.has("duration_ms") && !body.isNull("duration_ms")
                    ? body.optDouble("duration_ms", 0.0)
                    : 0.0;
            // Example: 1234.6 rounds to 1235; zero, negatives, NaN and infinities give null.
            final Long durationMs = !Double.isInfinite(rawDuration) && !Double.isNaN(rawDuration) && rawDuration > 0.0
                    ? Long.valueOf(Math.round(rawDuration))
                    : null;
            request = new PageInfo(pageUrl, title, code, durationMs);
        }
        Object settled;
        try {
            // Caught just below, so an unusable page still produces an outcome for
            // onSubtitleRequest.
            if (request == null) throw new IllegalArgumentException("这一页不能求字幕");
            settled = api.requestSubtitle(request.pageUrl, request.title, request.code, request.durationMs,
                    (String) userId.b());
        } catch (Throwable error) {
            // Any Throwable from the API call, including the one above, is stored in a c_2 instead
            // of propagating.
            settled = new c_2(error);
        }
        Object finalSettled = settled;
        // The outcome, success or failure, is posted with the generation so runRequestSubtitle can
        // drop it after a navigation.
        main.post(new app.dispatch.DispatchTask(gen, this, finalSettled, 4));
        g_2.X(settled);
        return (JSONObject) settled;
    }

    private JSONObject lookup(int gen, String requestedPageUrl, JSONObject body) throws IOException, JSONException {
        String bodyPageUrl = body.optString("page_url", "");
        // resource_name wins; title is used only when resource_name is missing, null or empty.
        String resourceName = firstText(body, "resource_name", "title");
        String code = optionalText(body, "code");
        // Null when the key is absent or JSON null, so a missing duration is kept apart from zero.
        Double durationMs = body.has("duration_ms") && !body.isNull("duration_ms")
                ? body.optDouble("duration_ms")
                : null;
        String mediaUrl = optionalText(body, "media_url");

        String newestMedia;
        // bestKey is snapshotted under the cache lock; the rest of the lookup uses this copy.
        synchronized (media) {
            newestMedia = media.bestKey;
        }
        String trimmedPageUrl = bodyPageUrl != null ? i.O0(bodyPageUrl).toString() : null;
        String lookupPageUrl = trimmedPageUrl != null ? trimmedPageUrl : "";
        // The body's page_url must match the URL captured when the request arrived, otherwise the
        // page gets an error reply.
        if (!UrlUtils.isSameUrl(requestedPageUrl, lookupPageUrl)) {
            throw new IllegalArgumentException("页面不匹配");
        }
        if (lookupPageUrl.length() > 2048) {
            throw new IllegalArgumentException("page_url 超过长度限制");
        }
        String trimmedName = resourceName != null ? i.O0(resourceName).toString() : "";
        String safeName = trimmedName.length() == 0 ? null : i.M0(500, trimmedName);
        String trimmedCode = code != null ? i.O0(code).toString() : "";
        final String safeCode = trimmedCode.length() == 0 ? null : i.M0(64, trimmedCode);
        Integer safeDurationMs;
        // Example: 90061.7 becomes 90061 by truncation; negatives, NaN, infinities and values
        // above Integer.MAX_VALUE give null.
        if (durationMs == null || Double.isInfinite(durationMs)
                || Double.isNaN(durationMs) || durationMs < 0 || durationMs > Integer.MAX_VALUE) {
            safeDurationMs = null;
        } else {
            safeDurationMs = (int) durationMs.doubleValue();
        }

        // 媒体优先级：显式 body url；否则用最新截获且未过期的流媒体 URL。
        String safeMediaUrl = UrlUtils.validateHttpUrl(mediaUrl);
        // An explicit media_url counts only if validateHttpUrl accepts it and the cache does not
        // report it stale.
        if (safeMediaUrl == null || media.isStale(safeMediaUrl)) safeMediaUrl = null;
        if (safeMediaUrl == null) {
            // The fallback must be a stream URL and not stale, then still pass validateHttpUrl.
            safeMediaUrl = UrlUtils.validateHttpUrl(newestMedia == null || !AppUtils.isStreamUrl(newestMedia)
                    || media.isStale(newestMedia) ? null : newestMedia);
        }

        LookupFields fields = new LookupFields(
                lookupPageUrl, safeName, safeCode, safeDurationMs, safeMediaUrl, null);
        // The code is posted before the network call, and only if the page is still at the address
        // the lookup came from.
        postForPage(gen, requestedPageUrl, () -> {
            if (gen == generation.get()) onCode.a(safeCode);
        });
        // 封面查询失败不影响 lookup。
        Object coverResult;
        try {
            // Runs synchronously on the worker thread; any failure just leaves cover_url out.
            coverResult = (String) coverForLookup.d(lookupPageUrl, safeCode);
        } catch (Throwable error) {
            coverResult = new c_2(error);
        }
        String resolvedCoverUrl = coverResult instanceof c_2 ? null : (String) coverResult;
        // Kept for onCoverDelivered and the log line below.
        String requestPageUrl = fields.pageUrl;
        if (resolvedCoverUrl != null) {
            fields = new LookupFields(requestPageUrl, fields.resourceName, fields.code, fields.durationMs,
                    fields.mediaUrl, resolvedCoverUrl);
        }
        // Only non-null fields are sent, so the server never receives explicit nulls.
        JSONObject lookupBody = new JSONObject();
        lookupBody.put("page_url", fields.pageUrl);
        if (fields.resourceName != null) lookupBody.put("resource_name", fields.resourceName);
        if (fields.code != null) lookupBody.put("code", fields.code);
        if (fields.durationMs != null) lookupBody.put("duration_ms", fields.durationMs.intValue());
        if (fields.mediaUrl != null) lookupBody.put("media_url", fields.mediaUrl);
        if (fields.coverUrl != null) lookupBody.put("cover_url", fields.coverUrl);
        String json = api.execute(api.buildPost("/v1/subtitles/lookup", lookupBody), "请求失败");
        if (i.u0(json)) throw new IOException("查询响应无法识别");
        // A response that is not JSON throws JSONException, which handleRequest turns into an
        // error reply.
        final JSONObject result = new JSONObject(json);
        try {
            // Reports whether a cover URL went out with the lookup; failures in this callback are
            // ignored.
            onCoverDelivered.c(requestPageUrl, safeCode, resolvedCoverUrl != null);
        } catch (Throwable ignored) {
        }
        Logger2.info("bridge", "lookup " + Uri.parse(requestPageUrl).getHost()
                + " code=" + (safeCode == null ? "-" : safeCode)
                + " → " + result.optString("status"));
        synchronized (lock) {
            // An id is granted only for a ready status in the current generation; other statuses
            // leave allowedIds unchanged.
            if (gen == generation.get() && "ready".equals(result.optString("status"))) {
                String id = result.optString("id");
                if (id != null && ID.matcher(id).matches()) allowedIds.add(id);
            }
        }
        // Like the code above, the result is dropped if the page moved since the request arrived.
        postForPage(gen, requestedPageUrl, new app.cover.ListRequest(gen, this, safeCode, result, 1));
        return result;
    }

    /**
     * Posts a lookup's step while its page is current and still at the address it was asked from:
     * an in-page move (pageChanged, under the same lock) keeps the generation but drops the answers
     * asked for at the earlier address.
     */
    private void postForPage(int gen, String askedAt, Runnable step) {
        synchronized (lock) {
            if (gen == generation.get() && UrlUtils.isSameUrl(askedAt, pageUrl)) main.post(step);
        }
    }

    private JSONObject feedbackBody(String rawPageUrl, JSONObject source) throws JSONException {
        String kind = source.optString("kind");
        // Checked first, so a bad kind fails before anything else is read.
        if (!FEEDBACK_KINDS.contains(kind)) throw new IllegalArgumentException("反馈类型无法识别");
        JSONObject out = new JSONObject().put("kind", kind);
        String note = optionalText(source, "note");
        if (note != null) {
            note = i.M0(500, i.O0(note).toString());
            if (note.length() > 0) out.put("note", note);
        }
        // With kind "other", a note that is missing or empty after processing is refused.
        if ("other".equals(kind) && !out.has("note")) {
            throw new IllegalArgumentException("选择「其他」时请填写说明");
        }
        // page_url is included only for http or https addresses.
        if (rawPageUrl != null && (rawPageUrl.startsWith("http://") || rawPageUrl.startsWith("https://"))) {
            out.put("page_url", rawPageUrl);
        }
        // Negative playback positions are sent as 0.
        if (source.has("playback_ms")) out.put("playback_ms", Math.max(0L, source.optLong("playback_ms")));
        if (source.has("offset_ms")) {
            // Bounded by AppUtils.coerceLong to between minus and plus 1,800,000 ms, which is 30
            // minutes.
            out.put("offset_ms", AppUtils.coerceLong(source.optLong("offset_ms"), -30 * 60 * 1000L, 30 * 60 * 1000L));
        }
        String cueText = optionalText(source, "cue_text");
        if (cueText != null) {
            cueText = i.M0(1000, i.O0(cueText).toString());
            if (cueText.length() > 0) out.put("cue_text", cueText);
        }
        out.put("client", "android/0.3.3");
        return out;
    }

    private String firstText(JSONObject object, String... keys) {
        // Keys are tried in the order given; the first non-empty value wins, and null is returned
        // when none has one.
        for (String key : keys) {
            String value = optionalText(object, key);
            if (value != null) value = i.O0(value).toString();
            if (value != null && value.length() != 0) return value;
        }
        return null;
    }

    private String optionalText(JSONObject source, String key) {
        // Missing keys and JSON null both yield null rather than a string.
        return source.has(key) && !source.isNull(key) ? source.optString(key) : null;
    }

    private void deliver(int gen, String requestId, boolean ok, Object data, String error) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("requestId", requestId);
        payload.put("ok", ok);
        if (data != null) payload.put("data", data);
        if (error != null) payload.put("error", error);
        // The payload's toString is a JSON object, used directly as a JS object literal argument
        // to complete.
        final String js = "window.__subBox&&window.__subBox.complete(" + payload + ")";
        main.post(new app.cover.SubBoxCall(gen, this, js, 2));
    }

    // Main-thread and worker halves of the page calls, also reached through the small Runnable
    // and function classes in app.cover (SubBoxCall, SubBoxTask, ListRequest …). Each drops work
    // from an older generation.

    public static void run(int gen, SubBoxBridge bridge, String url, long ts) {
        // noteMedia performs its own generation check.
        bridge.noteMedia(gen, url, ts);
    }

    public static void runSubtitleStyle(int gen, SubBoxBridge bridge, String styleJson) {
        if (gen != bridge.generation.get()) return;
        bridge.onSubtitleStyle.a(styleJson);
    }

    public static void runPageChanged(int current, SubBoxBridge bridge, String newest) {
        if (current != bridge.generation.get()) return;
        // After an in-page move the queue is replaced, so the page receives at most the one media
        // URL pruneExpired returned.
        bridge.pendingMedia.clear();
        if (newest != null) bridge.pendingMedia.addLast(newest);
        bridge.flushMedia();
        // Runs after the flush, so the page has had the replayed URL pushed to it before
        // onNavigate is notified.
        bridge.onNavigate.b();
    }

    public static void runDeliver(int gen, SubBoxBridge bridge, String js) {
        if (gen != bridge.generation.get()) return;
        bridge.webView.evaluateJavascript(js, null);
    }

    public static void runCallback(int gen, SubBoxBridge bridge, String comments) {
        if (gen != bridge.generation.get()) return;
        bridge.onJableComments.a(comments);
    }

    public static void runLookupCode(int gen, SubBoxBridge bridge, String code) {
        if (gen != bridge.generation.get()) return;
        bridge.onCode.a(code);
    }

    public static void runReportTask(int gen, SubBoxBridge bridge, String taskPageUrl, ArrayList hrefs) {
        if (gen != bridge.generation.get()) return;
        bridge.onTaskHrefs.c(gen, taskPageUrl, hrefs);
    }

    public static void runLookupRequest(int gen, SubBoxBridge bridge, String code, JSONObject result) {
        if (gen == bridge.generation.get()) bridge.onLookup.d(code, result);
    }

    public static void runRequest(int gen, SubBoxBridge bridge, String requestUrl, JSONObject payload, String requestId) {
        // The generation is checked inside handleRequest, both before and after the API work.
        bridge.handleRequest(gen, requestUrl, payload, requestId);
    }

    public static void runRequestSubtitle(int gen, SubBoxBridge bridge, Object settled) {
        if (gen != bridge.generation.get()) return;
        bridge.onSubtitleRequest.a(new D1.d_2(settled));
    }

    public static void dispatchPending(SubBoxBridge bridge) {
        // No generation check here; flushMedia still holds everything until scriptReady is set.
        bridge.flushMedia();
    }

    // The no-op callbacks the second constructor puts in place of absent ones.

    public static Object ignoreSingleText(String text) {
        return Unit.INSTANCE;
    }

    public static Object ignoreText(String code) {
        return Unit.INSTANCE;
    }

    public static Object ignoreResult(D1.d_2 result) {
        return Unit.INSTANCE;
    }

    public static Object ignoreFlag(Boolean open) {
        return Unit.INSTANCE;
    }

    public static Object dispatch(String code, JSONObject result) {
        return Unit.INSTANCE;
    }

    /** Default user id: none. */
    public static Object s() {
        return "";
    }

    /** Default navigation callback: nothing. */
    public static Object p() {
        return Unit.INSTANCE;
    }

    /** 关闭后台工作线程。 */
    public void close() {
        // shutdownNow interrupts the running request and discards queued ones, so their pages get
        // no completion.
        executor.shutdownNow();
    }

    public String getInterceptedMedia() {
        synchronized (media) {
            // Returns null until some URL has been ranked on the current page.
            return media.bestKey;
        }
    }
}

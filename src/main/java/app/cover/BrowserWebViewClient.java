package app.cover;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger2;

import club.alreto.subbox.MainActivity;
import club.alreto.subbox.SubBoxBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import R.CommonUtils;

/**
 * The browser tab's WebViewClient: tells the bridge when a page starts and finishes, injects the
 * page script (window.__subBox) with the bridge's generation, offers every sub-request URL to the
 * bridge as a possible media stream, keeps pages from sending the user to another site without a
 * tap (cross-site redirects and /pop?url= jumps), records history and home shortcuts, and starts
 * the cover and metadata harvest on finished pages.
 */
public final class BrowserWebViewClient extends WebViewClient {
    public static final int HISTORY_MAX = 200;
    public static final int HOME_HITS_MAX = 300;
    /** Delay before the cover script runs on a finished page (lazy images, players). */
    public static final long COVER_DELAY_MS = 2500L;
    /** Delay before the metadata script runs on a finished page. */
    public static final long META_DELAY_MS = 1500L;

    public final MainActivity activity;
    public final SubBoxBridge bridge;
    public final PlayerPrefs prefs;
    /** May be null: no cover harvest. */
    public final HomeCoverCache covers;
    /** May be null: no metadata harvest. */
    public final PageMetaCache pageMeta;

    public BrowserWebViewClient(MainActivity activity, SubBoxBridge bridge, PlayerPrefs prefs, HomeCoverCache covers, PageMetaCache pageMeta) {
        this.activity = activity;
        this.bridge = bridge;
        this.prefs = prefs;
        this.covers = covers;
        this.pageMeta = pageMeta;
    }

    private static boolean isWebPage(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.bridge.onMainFrameStarted(url);
        // The danmaku bar follows the new page (the Jable comment import checks it).
        if (this.activity.browserSocial != null) this.activity.browserSocial.onSourceChanged(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.bridge.onPageFinished(url);
        if (!isWebPage(url)) {
            // The home page draws its lists each time it is in, changed on the service or not.
            if (MainActivity.isHomeUrl(url)) view.evaluateJavascript(CommonUtils.buildHomeScript(this.activity.hotCache), null);
            return;
        }
        int gen = this.bridge.generation();
        try {
            view.evaluateJavascript(PageScript.forGeneration(this.activity, gen), new ScriptInjectCallback(this.activity, gen));
        } catch (Exception e) {
            Logger2.warn("browser", "page script not injected", e);
        }
        // On a task page the script's link scan runs once the page is in (the collector's own gate).
        app.collect.CollectFlushTask collector = this.activity.taskCollector;
        if (collector != null && collector.active && app.collect.CollectUrls.isTaskPage(url)) {
            view.evaluateJavascript("window.__subBoxTaskCollectScan&&window.__subBoxTaskCollectScan()", null);
        }
        recordVisit(url, view.getTitle());
        if (this.covers != null) {
            HomeCoverCache covers = this.covers;
            covers.lastWrite++;
            HomeCoverCache.scheduleRetry(covers, covers.lastWrite, view, url, url, COVER_DELAY_MS, 0);
        }
        if (this.pageMeta != null) {
            this.pageMeta.schedule(view, url, META_DELAY_MS, 0);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Called on a WebView thread; the bridge ranks the URL and posts the rest to the main thread.
        if (!request.isForMainFrame()) {
            this.bridge.offerMedia(this.bridge.generation(), request.getUrl().toString());
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!request.isForMainFrame()) return false;
        String url = request.getUrl().toString();
        String scheme = request.getUrl().getScheme();
        if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            // Intents and app links are never followed from inside a page.
            return !scheme.equalsIgnoreCase("about") && !scheme.equalsIgnoreCase("file") && !scheme.equalsIgnoreCase("sub");
        }
        // A page may move within its own site freely; a jump to another site is followed only
        // when the user tapped for it.
        boolean automatic = request.isRedirect() || !request.hasGesture();
        boolean blocked = CommonUtils.shouldHandleUrl(view.getUrl(), url, automatic, false);
        if (blocked) {
            Logger2.info("browser", "blocked redirect " + CoverHelper.normalizeUrl(url));
        }
        return blocked;
    }

    /** Newest first, one entry per URL, at most HISTORY_MAX; a visit with a video code also counts as a home hit. */
    private void recordVisit(String url, String title) {
        try {
            List history = new ArrayList(this.prefs.getHistory());
            for (int i = history.size() - 1; i >= 0; i--) {
                if (((HistoryEntry) history.get(i)).url.equals(url)) history.remove(i);
            }
            String shownTitle = title == null || title.trim().isEmpty() || title.equals(url) ? "" : title.trim();
            history.add(0, new HistoryEntry(System.currentTimeMillis(), url, shownTitle));
            while (history.size() > HISTORY_MAX) history.remove(history.size() - 1);
            this.prefs.saveHistory(history);

            HitRecord visit = CommonUtils.createSiteEntry(System.currentTimeMillis(), url, title);
            if (visit == null) return;
            JSONArray hits;
            try {
                hits = new JSONArray(this.prefs.prefs.getString("home_hits", "[]"));
            } catch (Exception e) {
                hits = new JSONArray();
            }
            JSONArray kept = new JSONArray();
            int start = Math.max(0, hits.length() - (HOME_HITS_MAX - 1));
            for (int i = start; i < hits.length(); i++) {
                JSONObject hit = hits.optJSONObject(i);
                if (hit != null && !visit.url.equals(hit.optString("url"))) kept.put(hit);
            }
            kept.put(new JSONObject().put("url", visit.url).put("code", visit.code).put("host", visit.host)
                    .put("title", visit.title).put("at", visit.at));
            this.prefs.saveString("home_hits", kept.toString());
        } catch (Exception e) {
            Logger2.warn("browser", "history not saved", e);
        }
    }
}

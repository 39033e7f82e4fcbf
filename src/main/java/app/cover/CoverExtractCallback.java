package app.cover;

import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.log.Logger2;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the cover script's answer {@code {u, b, k, loc, og, can, ogi, rs, cf}} (cover URL,
 * canvas JPEG as base64, kind, location, og:url, canonical, og:image, readyState, Cloudflare
 * challenge flag) and, off the main thread, turns it into an uploaded home cover: the canvas bytes
 * or the fetched cover URL, checked (classify), scaled to 720 px JPEG q82, skipped when the same
 * picture or cover URL was seen on another page within 7 days, then sent with uploadCover. The
 * found cover URL is also noted in {@code pending} for 30 minutes of subtitle lookups. A page
 * still loading, behind a challenge or without a usable picture is tried again (at most 3 runs).
 */
public final class CoverExtractCallback implements ValueCallback<String> {
    public static final int MAX_ATTEMPTS = 3;
    public static final long RETRY_DELAY_MS = 2500L;

    public final HomeCoverCache owner;
    public final WebView webView;
    public final String url;
    public final String pageUrl;
    public final long seq;
    public final int mode;

    public CoverExtractCallback(HomeCoverCache owner, WebView webView, String url, String pageUrl, long seq, int mode) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
        this.pageUrl = pageUrl;
        this.seq = seq;
        this.mode = mode;
    }

    private void retry(String reason) {
        if (this.mode + 1 >= MAX_ATTEMPTS) {
            Logger2.info("HomeCover", "give up " + reason + " page=" + CoverHelper.normalizeUrl(this.pageUrl));
            return;
        }
        HomeCoverCache owner = this.owner;
        WebView webView = this.webView;
        String url = this.url;
        String pageUrl = this.pageUrl;
        long seq = this.seq;
        int next = this.mode + 1;
        // scheduleRetry posts to the main looper itself.
        HomeCoverCache.scheduleRetry(owner, seq, webView, url, pageUrl, RETRY_DELAY_MS, next);
    }

    /** The code of the page: the hot list entry for this page, else the code in the page URL. */
    private String codeFor(String page) {
        List list = (List) this.owner.hotCache.get();
        if (list != null) {
            String key = CoverHelper.normalizeUrl(page).toLowerCase(Locale.ROOT);
            for (Object item : list) {
                HotCode hot = (HotCode) item;
                if (CoverHelper.normalizeUrl(hot.url).toLowerCase(Locale.ROOT).equals(key)) {
                    return hot.code;
                }
            }
        }
        return CoverHelper.extractSourceUrl(page);
    }

    @Override
    public final void onReceiveValue(String value) {
        if (this.seq != this.owner.lastWrite) return;
        String text = "";
        try {
            // evaluateJavascript hands back the script's value as JSON: a quoted string here.
            Object decoded = value == null ? null : new JSONTokener(value).nextValue();
            if (decoded instanceof String) text = (String) decoded;
        } catch (Exception ignored) {
        }
        final JSONObject result;
        try {
            result = new JSONObject(text);
        } catch (Exception e) {
            retry("no-result");
            return;
        }
        if (result.optInt("cf", 0) == 1) {
            retry("challenge");
            return;
        }
        final String coverUrl = result.optString("u", "").trim();
        final String b64 = result.optString("b", "").trim();
        if (coverUrl.isEmpty() && b64.isEmpty()) {
            retry("complete".equals(result.optString("rs")) ? "no-cover" : "not-complete");
            return;
        }
        final String page = this.pageUrl != null && !this.pageUrl.isEmpty() ? this.pageUrl : this.url;
        final String code = codeFor(page);
        if (code == null || code.trim().isEmpty()) {
            Logger2.info("HomeCover", "no code page=" + CoverHelper.normalizeUrl(page));
            return;
        }
        if (!coverUrl.isEmpty()) {
            synchronized (this.owner.lock) {
                this.owner.pending.put(CoverHelper.normalizeUrl(page),
                        new PendingSource(page, coverUrl, code.toUpperCase(Locale.ROOT), System.currentTimeMillis()));
            }
        }
        final String referer = result.optString("loc", "").startsWith("http") ? result.optString("loc") : page;
        Thread worker = new Thread(() -> {
            try {
                byte[] bytes = null;
                if (!b64.isEmpty()) {
                    try {
                        bytes = Base64.decode(b64, Base64.DEFAULT);
                    } catch (IllegalArgumentException ignored) {
                        bytes = null;
                    }
                }
                if ((bytes == null || bytes.length == 0) && !coverUrl.isEmpty()) {
                    bytes = this.owner.fetchCover(referer, coverUrl);
                }
                if (bytes == null || bytes.length == 0) {
                    Logger2.info("HomeCover", "fetch-failed page=" + CoverHelper.normalizeUrl(page));
                    this.owner.mainHandler.post(() -> retry("fetch-failed"));
                    return;
                }
                String failure = HomeCoverCache.Companion.classify(bytes);
                if (failure != null) {
                    Logger2.info("HomeCover", failure + " page=" + CoverHelper.normalizeUrl(page));
                    this.owner.mainHandler.post(() -> retry(failure));
                    return;
                }
                byte[] jpeg = CoverHelper.compressJpeg(bytes);
                if (jpeg == null) {
                    Logger2.info("HomeCover", "undecodable page=" + CoverHelper.normalizeUrl(page));
                    return;
                }
                String hash = CoverHelper.sha256Hex(jpeg);
                String duplicate = this.owner.findDuplicateCode(page, code, hash, coverUrl);
                if (duplicate != null) {
                    Logger2.info("HomeCover", duplicate + " page=" + CoverHelper.normalizeUrl(page));
                    return;
                }
                this.owner.uploadCover(page, code, jpeg, coverUrl.isEmpty() ? null : coverUrl, hash);
            } catch (Throwable e) {
                Logger2.warn("HomeCover", "cover failed page=" + CoverHelper.normalizeUrl(page), e);
            }
        }, "home-cover");
        worker.setDaemon(true);
        worker.start();
    }
}

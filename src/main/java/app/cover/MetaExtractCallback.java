package app.cover;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.log.Logger2;
import app.remote.ActionRunnable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the page script's metadata (a JSON text, or "" when the page had nothing useful) and
 * starts its upload on a background thread. An empty answer on a fresh page is asked again up to
 * twice, 1.5 s apart, since the rows may still be loading. A result is uploaded once per page and
 * content while its upload has not failed.
 */
public final class MetaExtractCallback implements ValueCallback<String> {
    public final PageMetaCache owner;
    public final WebView webView;
    public final String url;
    public final long seq;
    public final int mode;

    public MetaExtractCallback(PageMetaCache owner, WebView webView, String url, long seq, int mode) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
        this.seq = seq;
        this.mode = mode;
    }

    @Override
    public final void onReceiveValue(String value) {
        if (this.seq != this.owner.generation) return;
        String payload = "";
        try {
            // evaluateJavascript hands back the script's value as JSON: a quoted string here.
            Object decoded = value == null ? null : new JSONTokener(value).nextValue();
            if (decoded instanceof String) payload = ((String) decoded).trim();
        } catch (Exception ignored) {
        }
        if (payload.isEmpty()) {
            if (this.mode < 2) {
                this.owner.schedule(this.webView, this.url, 1500L, this.mode + 1);
            }
            return;
        }
        JSONObject meta;
        try {
            meta = new JSONObject(payload);
            if (meta.optString("page_url").trim().isEmpty()) meta.put("page_url", this.url);
        } catch (Exception e) {
            Logger2.warn("PageMeta", "bad payload page=" + CoverHelper.normalizeUrl(this.url), e);
            return;
        }
        String uploadKey = CoverHelper.normalizeUrl(this.url) + "|" + payload.hashCode();
        synchronized (this.owner.lock) {
            if (!this.owner.recentUploads.add(uploadKey)) return;
        }
        Thread thread = new Thread(new ActionRunnable(this.owner, meta, this.url, uploadKey, this.mode, 1), "page-meta");
        thread.setDaemon(true);
        thread.start();
    }
}

/*
 * Tracks which pages, hosts, cover URLs and codes were handled in the last seven days, kept as a
 * JSON map in cacheFile. It uses that record to decide whether a page needs work and whether a
 * cover repeats one seen on another page. fetchCover downloads a cover image. uploadCover posts it
 * as multipart to the base URL plus /v1/home/cover, and on success calls recordFetch,
 * updateHotCover and uploader.c. The seen-time map is loaded lazily by loadSeenTimes and guarded
 * by lock, file writes are serialized on cacheFile, and retry tasks run on the main looper through
 * scheduleRetry.
 */
package app.cover;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.log.Logger2;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HomeCoverCache {

    public final androidx.activity.y_2 lifecycle;
    public final e2.u_2 client;
    /**
     * Shared list of hot entries, replaced as a whole by compare-and-set in updateHotCover and
     * read without locking by uploadCover; a null value is treated as an empty list.
     */
    public final AtomicReference<List<HotCode>> hotCache;
    public final File cacheFile;
    public final MainActivityCallbacks uploader;
    public final Handler mainHandler;
    /**
     * Monitor for every read and change of seenTimes; recordFetch takes it inside the cacheFile
     * monitor, never the other way round.
     */
    public final Object lock;
    public final LinkedHashMap<String, PendingSource> pending;
    public final LinkedHashMap<String, Long> recent;
    /**
     * Holds each task posted by scheduleRetry, in posting order.
     */
    public final ArrayList<Runnable> tasks;
    public final HashSet<String> inFlight;
    /**
     * Null until the first loadSeenTimes call, then the one shared map; keys start with "p:",
     * "h:", "u:" or "c:" and map to epoch milliseconds of the last record.
     */
    public LinkedHashMap<String, Long> seenTimes;
    public long lastWrite;
    public static final CoverHelper Companion = new CoverHelper();
    public static final e2.q_2 jpegType;

    public static final Z1.g_2 thumbPattern;
    public static final Z1.g_2 codePattern;

    public HomeCoverCache(androidx.activity.y_2 host, e2.u_2 client, AtomicReference<List<HotCode>> hotCache, File cacheFile, MainActivityCallbacks uploader) {
        this.lifecycle = host;
        this.client = client;
        this.hotCache = hotCache;
        this.cacheFile = cacheFile;
        this.uploader = uploader;
        // Bound to the main looper, so posted retry tasks run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lock = new Object();
        this.pending = new LinkedHashMap();
        this.recent = new LinkedHashMap();
        this.tasks = new ArrayList();
        this.inFlight = new HashSet();
    }

    /**
     * The holder r is passed to the task and then pointed at that same task, so the task can reach
     * its own instance when it runs. The task is both kept in tasks and posted to run after
     * delayMs milliseconds.
     */
    public static final void scheduleRetry(HomeCoverCache cache, long generation, WebView wv, String code, String seedUrl, long delayMs, int attempt) {
        Ref.ObjectRef r = new Ref.ObjectRef();

        r.element = new CoverExtractTask(cache, r, generation, wv, code, seedUrl, attempt);
        cache.tasks.add((CoverExtractTask) r.element);
        cache.mainHandler.postDelayed((Runnable) r.element, delayMs);
    }

    /**
     * Replaces the cover of every hot entry whose code matches codeNorm or whose normalized URL
     * matches urlNorm, and sets the last HotCode argument to true. The new list is published with
     * compare-and-set, so concurrent writers never lose each other's changes.
     */
    public final void updateHotCover(String code, String pageUrl, String s3Url) {
        String codeNorm = Z1.i.O0(code).toString();
        String coverNorm = Z1.i.O0(s3Url).toString();
        // If either value is empty after the O0 step, the call does nothing.
        if (codeNorm.length() == 0 || coverNorm.length() == 0) return;
        String urlNorm = Companion.normalizeUrl(pageUrl);
        while (true) {
            List current = (List) this.hotCache.get();
            // A null cache is treated as empty, so patched then equals current and the method
            // returns without writing.
            if (current == null) current = CollectionsKt.emptyList();
            ArrayList patched = new ArrayList(E1.k_2.N(current));
            for (Object item : current) {
                HotCode it = (HotCode) item;
                boolean isMatch = Z1.q_2.g0(it.code, codeNorm) || Z1.q_2.g0(Companion.normalizeUrl(it.url), urlNorm);
                patched.add(!isMatch ? it : new HotCode(it.code, it.url, it.title, it.host, it.path, coverNorm, true));
            }
            // When no entry matched, patched equals current and there is nothing to publish, so
            // the write and the log are skipped.
            if (!patched.equals(current)) {
                AtomicReference atomicReference = this.hotCache;
                do {
                    if (atomicReference.compareAndSet(current, patched)) {
                        Logger2.info("HomeCover",
                                "hot cache cover updated code=" + codeNorm + " s3=" + Z1.i.M0(120, coverNorm));
                        return;
                    }
                } while (atomicReference.get() == current);
            } else {
                return;
            }
        }
    }

    /**
     * Returns the image bytes, or null when the URL is rejected, the status fails x(), the body is
     * missing or its size is out of range, or any Exception occurs.
     */
    public final byte[] fetchCover(String referer, String coverUrl) {
        String raw = Z1.i.O0(coverUrl).toString();
        boolean uvEnabled = ((raw.length() == 0 || !(Z1.q_2.l0(raw, "http://", false) || Z1.q_2.l0(raw, "https://", false)) ? Boolean.FALSE : Boolean.TRUE)).booleanValue();
        if (!uvEnabled) return null;

        Exception failure;
        try {
            S0.h_2 builder = new S0.h_2();
            builder.t(raw);
            builder.j("accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8");
            builder.j("user-agent",
                    "Mozilla/5.0 (Linux; Android 14; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36");
            builder.j("Referer", referer);
            Object cookieResult;
            // A failing cookie lookup is caught and leads to no Cookie header, instead of aborting
            // the fetch.
            try {
                cookieResult = CookieManager.getInstance().getCookie(referer);
            } catch (Throwable e) {
                cookieResult = new D1.c_2(e);
            }
            String cookie = (String) (cookieResult instanceof D1.c_2 ? null : cookieResult);
            if (cookie != null) {
                String nonBlankCookie = Z1.i.u0(cookie) ? null : cookie;
                if (nonBlankCookie != null) {
                    builder.j("Cookie", nonBlankCookie);
                }
            }
            e2.y_2 response = this.client.a(builder.a()).d();

            byte[] result;
            Throwable closeCause = null;
            try {
                try {
                    // For a response that fails x(), the status d and the host are logged; if the
                    // URL cannot be parsed by URI, the host is logged as null.
                    if (!response.x()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fetch cover HTTP ").append(response.d).append(" host=");
                        Object hostResult;
                        try {
                            hostResult = new URI(raw).getHost();
                        } catch (Throwable e) {
                            hostResult = new D1.c_2(e);
                        }
                        Logger2.warn("HomeCover",
                                sb.append((String) (hostResult instanceof D1.c_2 ? null : hostResult)).toString(), null);
                        result = null;
                    } else {
                        e2.z_2 responseBody = response.g;
                        if (responseBody == null) {
                            result = null;
                        } else {
                            byte[] body = responseBody.w();
                            // 太小或超过 3 MB 的封面不要
                            if (body.length < 32 || body.length > 3145728) {
                                result = null;
                            } else {
                                result = body;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // The throwable is kept so the call in finally receives it, then rethrown.
                    closeCause = e;
                    throw e;
                }
            } finally {
                android.support.v4.media.session.a_2.p(response, closeCause);
            }
            return result;
        } catch (Exception e) {
            failure = e;
        }
        Logger2.warn("HomeCover", "fetch cover failed", failure);
        return null;
    }

    /**
     * Reads cacheFile at most once per instance and returns the same map on every later call.
     * Callers must hold lock whenever they touch the returned map.
     */
    public final LinkedHashMap<String, Long> loadSeenTimes() {
        LinkedHashMap<String, Long> res;
        synchronized (this.lock) {
            res = this.seenTimes;
            if (res == null) {
                res = new LinkedHashMap<>();
                try {
                    if (this.cacheFile.isFile()) {
                        JSONObject obj = new JSONObject(m2.d_2.H(this.cacheFile, Charsets.UTF_8));
                        // 604800000 ms is 7*24*3600*1000, which is seven days.
                        long cutoff = System.currentTimeMillis() - 604800000L;
                        Iterator<String> keysIt = obj.keys();
                        O1.h_2 mapped = Y1.j_2.V(Y1.j_2.S(keysIt), new JsonLongMapper(obj, 0));
                        // Each key is paired with its long value by JsonLongMapper, then filtered
                        // by TimestampFilter using the seven-day cutoff.
                        Y1.f_2 filtered = new Y1.f_2(mapped, true, new TimestampFilter(cutoff, 0));
                        PostComposer comparator = new PostComposer(0);
                        ArrayList list = new ArrayList();
                        O1.f_2 iterator = new O1.f_2(filtered);
                        while (iterator.hasNext()) {
                            list.add(iterator.next());
                        }
                        // Entries are inserted after sorting with this comparator, so the map's
                        // insertion order follows that sort; recordFetch evicts the
                        // earliest-inserted keys first.
                        E1.n_2.O(comparator, list);
                        for (Pair pair : (ArrayList<Pair>) list) {
                            res.put((String) pair.getFirst(), ((Number) pair.getSecond()).longValue());
                        }
                    }
                } catch (Throwable e) {
                    // 读取失败时按空记录处理
                }
                // The result is stored even after a read failure, so a broken file is not read
                // again; the map starts empty and the next recordFetch overwrites the file.
                this.seenTimes = res;
            }
        }
        return res;
    }

    /**
     * Stamps the page key, plus the host and cover-URL keys when given, and the code key, all with
     * the same now. It then prunes the map and writes it to cacheFile.
     */
    public final void recordFetch(String seedUrl, String code, String host, String coverUrl) {
        long now = System.currentTimeMillis();
        LinkedHashMap<String, Long> map = loadSeenTimes();
        String jsonText;
        synchronized (this.lock) {
            map.put("p:" + Companion.normalizeUrl(seedUrl), Long.valueOf(now));
            if (host != null && host.length() > 0) {
                // The "h:" key pairs the host with the page, so findDuplicateCode can find the
                // same host on a different page.
                map.put("h:" + host + "|" + Companion.normalizeUrl(seedUrl), Long.valueOf(now));
            }
            if (coverUrl != null && coverUrl.length() > 0) {
                // The cover URL is cut with J0 at '#' and then at '?', so two URLs that differ
                // only in what follows these characters share one "u:" key.
                String cleaned = Z1.i.J0(Z1.i.J0(Z1.i.O0(coverUrl).toString(), '#'), '?');
                map.put("u:" + cleaned + "|" + Companion.normalizeUrl(seedUrl), Long.valueOf(now));
            }
            // Locale.ROOT keeps the uppercase form independent of the device locale, so the same
            // code always yields the same key.
            final String codeKey = "c:" + code.toUpperCase(Locale.ROOT);
            map.put(codeKey, Long.valueOf(now));
            // 只保留 7 天内的记录
            Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                long longValue = ((Number) entry.getValue()).longValue();
                // With now = 1,000,000,000,000, any entry below 999,395,200,000 is removed.
                boolean expired = longValue < now - 604800000L;
                if (expired) {
                    iterator.remove();
                }
            }
            // 最多 500 条，先删最早插入的
            while (map.size() > 500) {
                Set keys = map.keySet();
                Object oldest = E1.i.S(keys);
                map.remove(oldest);
            }
        }
        // One write at a time: the JSON text is built under the lock and written outside it, so
        // file I/O does not block readers and no older snapshot replaces a newer one.
        synchronized (this.cacheFile) {
            synchronized (this.lock) {
                jsonText = new JSONObject(map).toString();
            }
            try {
                // The JSON is written to a .tmp sibling and renamed over the cache file. If the
                // rename fails, the file is written directly.
                File tmp = new File(this.cacheFile.getParentFile(), this.cacheFile.getName() + ".tmp");
                Charset charset = Charsets.UTF_8;
                m2.d_2.X(tmp, jsonText, charset);
                if (!tmp.renameTo(this.cacheFile)) {
                    m2.d_2.X(this.cacheFile, jsonText, charset);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Returns the reason for the first recent "h:" or "u:" entry that matches host or coverUrl but
     * belongs to a different page, and whose page does not match excludeCode; otherwise returns
     * null.
     */
    public final String findDuplicateCode(String seedUrl, String excludeCode, String host, String coverUrl) {
        LinkedHashMap<String, Long> map = loadSeenTimes();
        Map<String, Long> snapshot;
        synchronized (this.lock) {
            // Iterating a copy lets a concurrent recordFetch change the map without disturbing
            // this loop.
            snapshot = new LinkedHashMap<>(map);
        }
        long now = System.currentTimeMillis();
        final String seedNorm = Companion.normalizeUrl(seedUrl);
        ArrayList<Pair> keysToMatch = new ArrayList<>();

        if (host != null && host.length() != 0) {
            keysToMatch.add(new Pair("h:" + host + "|", "same-bytes-other-page"));
        }
        if (coverUrl != null && coverUrl.length() != 0) {
            String cleanedCover = Z1.i.J0(
                    Z1.i.J0(Z1.i.O0(coverUrl).toString(), '#'), '?');
            keysToMatch.add(new Pair("u:" + cleanedCover + "|", "same-cover-url-other-page"));
        }
        // With neither host nor coverUrl, no rule applies and the check is skipped.
        if (keysToMatch.isEmpty()) {
            return null;
        }
        // 同一图片或封面地址已在 7 天内出现在别的页面时，返回重复原因
        for (Map.Entry<String, Long> entry : snapshot.entrySet()) {
            String cachedKey = entry.getKey();
            long cachedTime = ((Number) entry.getValue()).longValue();
            boolean withinWindow = cachedTime > now - 604800000L;
            if (withinWindow) {
                for (Pair rule : keysToMatch) {
                    String prefix = (String) rule.getFirst();
                    String reason = (String) rule.getSecond();
                    if (Z1.q_2.l0(cachedKey, prefix, false)) {
                        // The remainder after the prefix is the page key part that recordFetch
                        // stored after '|'.
                        String cachedSeen = cachedKey.substring(prefix.length());
                        // The page itself never counts as a duplicate. With a non-empty
                        // excludeCode, pages whose path matches that code are also skipped; with
                        // an empty excludeCode, any other page counts.
                        if (!cachedSeen.equals(seedNorm)
                                && (excludeCode.length() <= 0
                                || !Companion.matchesCodeInPath("https://".concat(cachedSeen), excludeCode))) {
                            return reason;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the page was never recorded, or when its "p:" time is at or before the seven-day
     * cutoff.
     */
    public final boolean needsRefresh(String seedUrl) {
        long now = System.currentTimeMillis();
        LinkedHashMap<String, Long> map = loadSeenTimes();
        synchronized (this.lock) {
            Long ts = map.get("p:" + Companion.normalizeUrl(seedUrl));
            return ts == null || ts.longValue() <= now - 604800000L;
        }
    }

    /**
     * Returns true only after a successful upload that yields a cover address. Any throwable from
     * the request is rethrown unchanged.
     */
    public final boolean uploadCover(String seedUrl, String code, byte[] bytes, String coverUrl, String host) {
        try {
            int appliedLen;
            String baseUrl = Z1.i.Q0((String) this.lifecycle.b(), '/');
            // An upload needs a base address; if it fails the u0 check, the method returns false
            // before building any request.
            if (Z1.i.u0(baseUrl)) return false;
            List<HotCode> snapshot = (List) this.hotCache.get();
            if (snapshot == null) {
                snapshot = CollectionsKt.emptyList();
            }
            HotCode sourceSite = null;
            for (HotCode element : snapshot) {
                if (Z1.q_2.g0(element.code, code)) {
                    sourceSite = element;
                    break;
                }
            }
            // 优先用热门缓存里与 code 匹配的站点地址，否则用种子页面
            String effectivePageUrl = sourceSite != null ? sourceSite.url : null;
            // The hot entry's URL is used only if it passes the "http" check and matchesCodeInPath
            // for this code.
            if (effectivePageUrl == null || !Z1.q_2.l0(effectivePageUrl, "http", false)
                    || !Companion.matchesCodeInPath(effectivePageUrl, code)) {
                effectivePageUrl = seedUrl;
            }

            Z0.j_2 multiparts = new Z0.j_2(13);
            multiparts.M(e2.s_2.g);
            multiparts.d("page_url", effectivePageUrl);
            multiparts.d("code", code);
            appliedLen = bytes.length;
            f2.b_2.c(bytes.length, 0, appliedLen);
            // The whole bytes array becomes the "image" part, with file name cover.jpg and type
            // jpegType.
            e2.r_2 part = app.ui2.C1_2.f("image", "cover.jpg", new e2.w_2(HomeCoverCache.jpegType, appliedLen, bytes, 0));
            ArrayList parts = multiparts.d;
            parts.add(part);
            // cover_url is sent only when it is between 1 and 2048 characters long.
            if (coverUrl != null && coverUrl.length() > 0 && coverUrl.length() <= 2048) {
                multiparts.d("cover_url", coverUrl);
            }

            S0.h_2 builder = new S0.h_2();
            builder.t(baseUrl.concat("/v1/home/cover"));
            builder.j("accept", "application/json");
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            builder.l("POST", new e2.s_2((r2.j_2) multiparts.b, (e2.q_2) multiparts.c, f2.b_2.x(parts)));
            Y.e request = builder.a();

            e2.y_2 httpResponse = this.client.a(request).d();

            Throwable trErr = null;
            try {
                e2.z_2 responseBody = httpResponse.g;
                String bodyText = responseBody != null ? responseBody.z() : null;
                if (bodyText == null) bodyText = "";
                boolean isSuccess = httpResponse.x();
                Object mayBeS3;
                try {
                    // The address is taken from s3_url, with cover_url as a fallback when that
                    // value fails u0. A body that does not parse leaves s3Url null.
                    String s3Candidate = new JSONObject(bodyText).optString("s3_url");
                    mayBeS3 = s3Candidate;
                    if (Z1.i.u0(s3Candidate)) {
                        mayBeS3 = new JSONObject(bodyText).optString("cover_url");
                    }
                } catch (Throwable e) {
                    mayBeS3 = new D1.c_2(e);
                }
                String s3Url = (String) (mayBeS3 instanceof D1.c_2 ? null : mayBeS3);
                int statusCode = httpResponse.d;

                if (statusCode != 422) {
                    // Success needs both a status accepted by x() and a cover address. The order
                    // is record, update the hot cache, log, then notify uploader, and a failure in
                    // uploader.c does not turn the result into false.
                    if (isSuccess && s3Url != null && !Z1.i.u0(s3Url)) {
                        recordFetch(seedUrl, code, host, coverUrl);
                        updateHotCover(code, effectivePageUrl, s3Url);
                        Logger2.info("HomeCover",
                                new StringBuilder()
                                        .append("multipart ").append(statusCode)
                                        .append(" s3_url=").append(s3Url)
                                        .append(" page=").append(Companion.normalizeUrl(seedUrl))
                                        .append(" bytes=").append(bytes.length)
                                        .append(" cover=").append(coverUrl != null ? Z1.i.M0(200, coverUrl) : null)
                                        .toString());
                        try {
                            this.uploader.c(code, effectivePageUrl, s3Url);
                        } catch (Throwable throwable) {
                        }
                        return true;
                    }

                    Logger2.warn("HomeCover",
                            "multipart " + statusCode + " body=" + Z1.i.M0(180, bodyText) + " page="
                                    + Companion.normalizeUrl(seedUrl),
                            null);
                    return false;
                }

                // A 422 response logs its error and duplicate_code fields.
                Object errorResult;
                try {
                    errorResult = new JSONObject(bodyText).optString("error");
                } catch (Throwable e) {
                    errorResult = new D1.c_2(e);
                }
                String apiError = (String) (errorResult instanceof D1.c_2 ? null : errorResult);
                if (apiError == null) apiError = "";

                Object duplicateResult;
                try {
                    duplicateResult = new JSONObject(bodyText).optString("duplicate_code");
                } catch (Throwable e) {
                    duplicateResult = new D1.c_2(e);
                }
                String apiDuplicate = (String) (duplicateResult instanceof D1.c_2 ? null : duplicateResult);
                String dupSuffix = apiDuplicate != null ? apiDuplicate : "";
                // Only the "p:" and "c:" keys are recorded here, so the page is not retried for
                // seven days, but the rejected cover adds no host or cover-URL entries for
                // duplicate checks.
                recordFetch(seedUrl, code, null, null);
                Logger2.warn("HomeCover",
                        "multipart 422 error=" + apiError + " duplicate_code=" + dupSuffix + " page="
                                + Companion.normalizeUrl(seedUrl)
                                + " cover=" + (coverUrl != null ? Z1.i.M0(200, coverUrl) : null)
                                + " body=" + Z1.i.M0(180, bodyText),
                        null);
                return false;
            } catch (Throwable throwable) {
                trErr = throwable;
                throw throwable;
            } finally {
                android.support.v4.media.session.a_2.p(httpResponse, trErr);
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions as well, even though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // 原样重新抛出（包括受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at runtime, so the original throwable escapes as is; the
        // declared return type lets callers write throw in front of the call.
        throw (T) thrown;
    }

    static {
        Pattern pattern = e2.q_2.d;
        jpegType = m2.d_2.q("image/jpeg");
        // Anchored pattern that matches a whole segment made of one listed word only: "thumbs" or
        // "v" matches, "thumbs1" does not.
        thumbPattern = new Z1.g_2(
                "^(cover|covers|thumb|thumbs|thumbnail|preview|previews|poster|video|videos|image|images|img|size|page|width|height|small|large|medium|big|full|hd|sd|fhd|uhd|crop|resize|quality|ver|version|v|w|h|q|p|x|s|m|l|cdn|static|assets|media|upload|uploads|file|files|pic|pics|photo|photos|contents|screenshot|screenshots|screen|frame|frames|sample|samples|vod|res|cnt|id|ep|part|cd|disc|no|num)$");
        // Matches 2-10 lowercase letters, then '-' or '_', then 2-6 digits, with no letter or
        // digit just before and no digit just after. So "abc-12345" matches, while "abc-1234567"
        // and "1abc-123" do not.
        codePattern = new Z1.g_2(
                "(?<![a-z0-9])([a-z]{2,10})[-_](\\d{2,6})(?![0-9])");
    }
}

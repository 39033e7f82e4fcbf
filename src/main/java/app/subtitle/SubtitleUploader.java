/*
 * Deduplicates and sends subtitle uploads for a media item identified by its code or title plus
 * its duration. scheduleUpload builds that key, checks a persisted success ledger (30 days) and an
 * in-memory attempt map (30 minutes) under lock, records the attempt, then runs upload on a new
 * daemon thread. upload chooses the VTT text, posts it as JSON, and calls saveLedger when the
 * server's answer should stop further uploads. loadLedger fills the cached ledger from the file on
 * first use; saveLedger changes that same cached map and then rewrites the file.
 */
package app.subtitle;

import kotlin.Pair;
import androidx.activity.y_2;

import builders.RequestBuilder;

import collections.ListSorter;
import collections.ListUtils;

import R.CommonUtils;


import http.ApiLog;
import http.HttpClient;
import http.HttpResponse;
import http.ResponseBody;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import request.HttpRequest;

import text.StringUtils;
import strings.StringUtils2;

import app.util.AppUtils;

/**
 * Fire-and-forget upload of locally parsed subtitles to
 * `POST /v1/media/subtitles`.
 */
public final class SubtitleUploader {

    /**
     * Content type of the JSON request body built in upload.
     */
    public static final ApiLog JSON_TYPE = AppUtils.parseMediaType("application/json; charset=utf-8");
    /**
     * 30 days in milliseconds (2,592,000,000); the leading long literal keeps the product from
     * overflowing int.
     */
    private static final long RECENT_SUCCESS_TTL = 30L * 24 * 60 * 60 * 1000;
    /**
     * 30 minutes in milliseconds (1,800,000), small enough for int arithmetic.
     */
    private static final long RECENT_ATTEMPT_TTL = 30 * 60 * 1000;

    public final y_2 auth;
    public final HttpClient client;
    public final File ledgerFile;

    public final AtomicReference<Object> pendingUpload = new AtomicReference<>(null);

    /**
     * Guards ledger and attempts; saveLedger takes it inside the ledgerFile monitor, and no method
     * here takes them in the reverse order.
     */
    public final Object lock = new Object();
    /**
     * Cached success ledger, null until loadLedger first runs. Keys are "m:" plus the media key or
     * "f:" plus the file key; values are upload times in epoch milliseconds.
     */
    public LinkedHashMap<String, Long> ledger;
    /**
     * Media key to the time of its last scheduled upload, kept only in memory so a restart clears
     * it; capped at 200 keys.
     */
    public final LinkedHashMap<String, Long> attempts = new LinkedHashMap<>();

    public SubtitleUploader(y_2 auth, HttpClient client, File ledgerFile) {
        this.auth = auth;
        this.client = client;
        this.ledgerFile = ledgerFile;
    }

    public final void scheduleUpload(String code, String title, long durationMs, String sourceName,
                                     List cues, String originalVtt, String fileKey) {
        // Key example: code " ab-12 " with duration 5400000 becomes "c:AB12:5400000"; with no
        // usable code, title " My Film " becomes "t:my film:5400000". A duration of 0 or less
        // gives no key.
        String mediaKey = null;
        if (durationMs > 0) {
            String normalizedCode = code == null ? null
                    : StringUtils2.replace(StringUtils.trim(code).toString().toUpperCase(Locale.ROOT), "-", "");
            // A code that is empty after trimming and dash removal, such as "-", is treated as
            // absent so the title is used.
            if (normalizedCode != null && normalizedCode.length() <= 0) normalizedCode = null;
            String normalizedTitle = title == null ? null
                    : StringUtils.trim(title).toString().toLowerCase(Locale.ROOT);
            if (normalizedTitle != null && normalizedTitle.length() <= 0) normalizedTitle = null;
            if (normalizedCode != null) mediaKey = "c:" + normalizedCode + ":" + durationMs;
            else if (normalizedTitle != null) mediaKey = "t:" + normalizedTitle + ":" + durationMs;
        }
        String key = mediaKey; // effectively final for lambda
        // Without a key there is nothing to deduplicate against, so no upload happens.
        if (key == null) return;

        long now = System.currentTimeMillis();
        // The checks and the attempt record happen in one locked step, so two calls for the same
        // key at once cannot both start an upload.
        synchronized (lock) {
            Map<String, Long> currentLedger = loadLedger();
            Long mediaUploadedAt = currentLedger.get("m:" + key);
            if (mediaUploadedAt != null && mediaUploadedAt > now - RECENT_SUCCESS_TTL) {
                Logger2.info("localsub-upload", "ledger skip media=" + key);
                return;
            }
            if (fileKey != null) {
                Long fileUploadedAt = currentLedger.get("f:" + fileKey);
                if (fileUploadedAt != null && fileUploadedAt > now - RECENT_SUCCESS_TTL) {
                    Logger2.info("localsub-upload", "ledger skip file=" + StringUtils.truncate(16, fileKey) + " media=" + key);
                    return;
                }
            }
            Long lastAttemptAt = attempts.get(key);
            // The attempt is recorded before the upload runs, so a failed or still-running upload
            // blocks repeats of this key for 30 minutes.
            if (lastAttemptAt != null && now - lastAttemptAt < RECENT_ATTEMPT_TTL) {
                Logger2.info("localsub-upload", "attempt skip media=" + key);
                return;
            }
            attempts.put(key, now);
            // Removes the earliest-inserted keys; a key put again keeps its first position, since
            // the map uses insertion order.
            while (attempts.size() > 200) {
                Set<String> keys = attempts.keySet();
                attempts.remove(ListUtils.first(keys));
            }
        }

        // Runs on a daemon thread so the caller returns at once. A failed upload is logged: nothing
        // else would catch it on this thread.
        Thread t = new Thread(
                () -> {
                    try {
                        upload(code, title, durationMs, sourceName, cues, originalVtt, fileKey, key);
                    } catch (Throwable e) {
                        Logger2.warn("localsub-upload", "upload failed media=" + key, e);
                    }
                },
                "local-sub-upload");
        // Daemon so a pending upload does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads the file only once; later calls return the cached map. Entries older than 30 days are
     * dropped, and non-numeric values read as 0, so they are dropped too. The rest are ordered
     * oldest first. Any read or parse failure caches an empty ledger.
     */
    public final LinkedHashMap<String, Long> loadLedger() {
        synchronized (lock) {
            // Once set, the cached map is returned even if the file later changes on disk.
            if (ledger != null) return ledger;
            LinkedHashMap<String, Long> next = new LinkedHashMap<>();
            try {
                if (ledgerFile.isFile()) {
                    JSONObject json = new JSONObject(AppUtils.readFileText(ledgerFile, StandardCharsets.UTF_8));
                    long cutoff = System.currentTimeMillis() - RECENT_SUCCESS_TTL;
                    // Keep entries newer than the cutoff, sorted by timestamp.
                    ArrayList<Pair<String, Long>> kept = new ArrayList<>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Pair<String, Long> pair = new Pair<>(key, json.optLong(key, 0L));
                        // An entry exactly at the cutoff is kept.
                        if (pair.getSecond() >= cutoff) kept.add(pair);
                    }
                    ListSorter.sort(
                            (a, b) -> Long.compare(a.getSecond(), b.getSecond()), kept);
                    for (Pair<String, Long> entry : kept) next.put(entry.getFirst(), entry.getSecond());
                }
            } catch (Throwable ignored) {
            }
            ledger = next;
            return next;
        }
    }

    public final void saveLedger(String mediaCacheKey, String fileKeyOrNull) {
        long now = System.currentTimeMillis();
        String serialized;
        synchronized (lock) {
            // This is the cached ledger itself, so the changes below are visible to scheduleUpload
            // at once; the lock is reentrant, so the nested lock in loadLedger does not block.
            Map<String, Long> next = loadLedger();
            next.put("m:" + mediaCacheKey, now);
            if (fileKeyOrNull != null && fileKeyOrNull.length() > 0) next.put("f:" + fileKeyOrNull, now);
            Iterator<Map.Entry<String, Long>> iterator = next.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> it = iterator.next();
                // Prunes successes older than 30 days measured from this save.
                if (it.getValue() < now - RECENT_SUCCESS_TTL) iterator.remove();
            }
            // Caps the ledger at 500 entries by removing keys from the front, which loadLedger
            // ordered oldest first.
            while (next.size() > 500) {
                Set<String> keys = next.keySet();
                next.remove(ListUtils.first(keys));
            }
        }

        // The file is written to a .tmp sibling and renamed into place, with a direct write if the
        // rename fails. Write errors are ignored, but the in-memory ledger is already updated, so
        // skips still apply in this process. One write at a time, each with the newest ledger, so
        // an older snapshot never replaces a newer one.
        synchronized (ledgerFile) {
            synchronized (lock) {
                // Reads the ledger field again rather than a snapshot from the step above, so a
                // save that waited on the file monitor writes everything saved before it.
                serialized = new JSONObject(ledger).toString();
            }
            try {
                File dir = ledgerFile.getParentFile();
                if (dir != null) dir.mkdirs();
                File tmp = new File(ledgerFile.getParentFile(), ledgerFile.getName() + ".tmp");
                AppUtils.writeFileTextDefault(tmp, serialized);
                if (!tmp.renameTo(ledgerFile)) AppUtils.writeFileTextDefault(ledgerFile, serialized);
            } catch (Throwable ignored) {
            }
        }
    }

    public final void upload(String code, String title, long durationMs, String sourceName,
                             List cues, String originalVtt, String fileKey, String mediaCacheKey)
            throws JSONException {
        try {
            // The value from auth.b() is cast to String and trailing slashes are dropped; a blank
            // result returns without uploading and without a ledger entry.
            String baseUrl = StringUtils.trimEnd((String) auth.b(), '/');
            if (StringUtils.isBlank(baseUrl)) return;

            String ext = SubtitleEncodings.normalizeKey(sourceName);
            // An original VTT file is sent as its normalized text; every other source, or a blank
            // original, is rebuilt from cues.
            String vttSource = "vtt".equals(ext) && originalVtt != null
                    && !StringUtils.isBlank(originalVtt)
                    ? normalizeVttSource(originalVtt)
                    : SubtitleParser.toVtt(cues);
            // Sends only text starting with WEBVTT, ignoring case, that has cues or at least one
            // "-->" timing line; for example, a header-only VTT with no cues is skipped.
            if (StringUtils2.startsWith(StringUtils.trimSequence(vttSource).toString(), "WEBVTT", true)
                    && (!cues.isEmpty() || StringUtils.contains(vttSource, "-->", false))) {

                JSONObject body = new JSONObject();
                // Blank code or title fields are left out; duration, VTT text, format, name and
                // client are always sent.
                if (code != null && !StringUtils.isBlank(code)) body.put("code", code);
                if (title != null && !StringUtils.isBlank(title)) body.put("title", title);
                body.put("duration_ms", durationMs);
                body.put("vtt", vttSource);
                // ssa is reported as ass, and any extension outside subtitleExtensions as srt.
                if ("ssa".equals(ext)) ext = "ass";
                else if (!SubtitleEncodings.subtitleExtensions.contains(ext)) ext = "srt";
                body.put("source_format", ext);
                body.put("source_name", StringUtils.truncate(500, sourceName));
                body.put("client", "android/0.3.0");

                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.url(baseUrl + "/v1/media/subtitles");
                requestBuilder.header("accept", "application/json");
                requestBuilder.method("POST", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));
                HttpRequest request = requestBuilder.build();

                // Blocking call; scheduleUpload runs upload off the caller's thread.
                HttpResponse response = client.newCall(request).execute();
                // Holds any exception from reading or handling the response; it is passed with the
                // response to the call in finally.
                Throwable failure = null;
                try {
                    ResponseBody responseBody = response.body;
                    String text = responseBody != null ? responseBody.string() : null;
                    if (text == null) text = "";

                    // Only a 200 with status ready or skipped, or a 400 or 422, writes the ledger
                    // and stops uploads of this media and file for 30 days; 413, 429 and other
                    // codes are only logged, leaving the 30-minute attempt block.
                    switch (response.code) {
                        case 200:
                            String status;
                            try {
                                // Unparsable JSON gives a null status, turned into "" like a
                                // missing field, so it falls into the unexpected-status log.
                                status = new JSONObject(text).optString("status");
                            } catch (Throwable ignored) {
                                status = null;
                            }
                            if (status == null) status = "";
                            if ("ready".equals(status) || "skipped".equals(status)) {
                                saveLedger(mediaCacheKey, fileKey);
                                String subtitleId;
                                try {
                                    subtitleId = new JSONObject(text).optString("subtitle_id");
                                } catch (Throwable ignored) {
                                    subtitleId = null;
                                }
                                if (subtitleId == null) subtitleId = "";
                                String reason;
                                try {
                                    reason = new JSONObject(text).optString("reason");
                                } catch (Throwable ignored) {
                                    reason = null;
                                }
                                if (reason == null) reason = "";
                                Logger2.info("localsub-upload", "upload ok status=" + status
                                        + " reason=" + reason + " media=" + mediaCacheKey
                                        + " sid=" + subtitleId + " name="
                                        + StringUtils.truncate(80, sourceName));
                            } else {
                                Logger2.warn("localsub-upload", "upload 200 unexpected status=" + status + " body=" + StringUtils.truncate(180, text), null);
                            }
                            break;
                        case 400:
                        case 422:
                            // Rejected requests are recorded as done so the same rejected subtitle
                            // is not sent again.
                            saveLedger(mediaCacheKey, fileKey);
                            Logger2.warn("localsub-upload", "upload " + response.code + " media=" + mediaCacheKey + " body=" + StringUtils.truncate(180, text), null);
                            break;
                        case 413:
                            Logger2.warn("localsub-upload", "too large media=" + mediaCacheKey + " body=" + StringUtils.truncate(120, text), null);
                            break;
                        case 429:
                            Logger2.warn("localsub-upload", "rate_limited media=" + mediaCacheKey + " body=" + StringUtils.truncate(120, text), null);
                            break;
                        default:
                            Logger2.warn("localsub-upload", "upload " + response.code + " media=" + mediaCacheKey + " body=" + StringUtils.truncate(180, text), null);
                    }
                } catch (Throwable t) {
                    failure = t;
                    throw t;
                } finally {
                    android.support.v4.media.session.a_2.p(response, failure);
                }
            } else {
                Logger2.warn("localsub-upload", "skip empty vtt name=" + StringUtils.truncate(80, sourceName), null);
            }
        } catch (Throwable t) {
            // Rethrows any throwable unwrapped, checked or not; the lambda in scheduleUpload
            // catches and logs it.
            throw sneakyThrow(t);
        }
    }

    private static String normalizeVttSource(String vtt) {
        // Example: a lowercase "webvtt" file with a leading BOM and CRLF endings loses the BOM,
        // gets LF endings, has its header upper-cased to "WEBVTT" and gains a final newline.
        String normalized = StringUtils2.replace(StringUtils.removePrefix(vtt, "\uFEFF"), "\r\n", "\n");
        normalized = StringUtils.trimSequence(StringUtils2.replaceChar(normalized, '\r', '\n')).toString();
        // An input that is empty after cleanup yields a bare header.
        if (normalized.length() == 0) return "WEBVTT\n";
        if (!StringUtils2.startsWith(normalized, "WEBVTT", true)) {
            normalized = "WEBVTT\n\n" + normalized;
        } else {
            // The header matched case-insensitively, so this rewrite upper-cases a lowercase
            // "webvtt" and keeps the rest as is.
            String rest = normalized.substring("WEBVTT".length());
            normalized = "WEBVTT" + rest;
        }
        if (!StringUtils2.endsWith(normalized, "\n")) normalized = normalized + "\n";
        return normalized;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
        // original throwable propagates while the compiler sees no checked exception; the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}

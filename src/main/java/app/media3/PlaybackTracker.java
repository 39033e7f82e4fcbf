package app.media3;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashSet;

import app.cover.BinaryFunction;

import org.json.JSONObject;

/**
 * Tracks watch time and subtitle match status for the current media and
 * reports them as watch_progress and subtitle_match_result events.
 */
public final class PlaybackTracker {

    public static final HashSet seenKeys = new HashSet<>();

    /** Event sink, called with an event name and its properties. */
    public final Q1.p_2 analytics = new BinaryFunction(2);

    public long watchedMs;
    public long durationMs;
    public boolean watching;
    public long lastTickMs;
    public String mediaKeyHash;
    public String subtitleStatus;
    public long matchStartMs;
    public long startedAtMs;

    /** Reports the accumulated watch time once, then clears the current media. */
    public final void reportWatchProgress() {
        try {
            String key = mediaKeyHash;
            if (key == null) { return; }
            // Cleared before the watching and time checks. A second call for the same media
            // returns early even if nothing was sent.
            mediaKeyHash = null;
            if (!watching) { return; }
            long sec = watchedMs / 1000L;
            // Under one whole second nothing is sent, for example 999 ms gives 0.
            if (sec < 1) { return; }
            // With a duration of 0 or less, percent is sent as 0 and there is no division. For
            // example, 900,000 ms watched of 3,600,000 gives 25.
            long percent = durationMs > 0L ? m2.d_2.l(watchedMs * 100L / durationMs, 0L, 100L) : 0L;
            JSONObject put = new JSONObject().put("media_key_hash", key)
                    .put("watched_sec", sec).put("percent", percent);
            analytics.d("watch_progress", put);
        } catch (Throwable thrown) {
            // JSONObject.put declares JSONException, so it is rethrown unwrapped instead of being
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    /** Reports a change of the subtitle match status; a "matched" or "local"
     *  status is final. {@code subId} is added when it is not empty. */
    public final void reportSubtitleMatch(long nowMs, String status, String subId) {
        try {
            String key = mediaKeyHash;
            // No current media means no event, including after reportWatchProgress cleared it.
            if (key == null) { return; }
            String prev = subtitleStatus;
            // The status is stored only when an event is sent, so a repeated status is never
            // reported twice.
            if (Intrinsics.areEqual(prev, status) || Intrinsics.areEqual(prev, "matched") || Intrinsics.areEqual(prev, "local")) { return; }
            subtitleStatus = status;
            JSONObject put = new JSONObject()
                    .put("media_key_hash", key).put("status", status);
            // With no recorded start the value is 0. For example, a start of 1,000 and a now of
            // 3,500 gives 2,500.
            put.put("match_ms", matchStartMs > 0L ? m2.d_2.g(nowMs - matchStartMs, 0L) : 0L);
            if (subId != null) {
                String s = subId.length() > 0 ? subId : null;
                if (s != null) { put.put("sub_id", s); }
            }
            analytics.d("subtitle_match_result", put);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows {@code thrown} unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is. The return type lets
        // callers write throw.
        throw (T) thrown;
    }

}

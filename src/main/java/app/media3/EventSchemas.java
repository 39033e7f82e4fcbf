/*
 * Lists the event names the client knows with the property keys each may carry, and holds the send
 * state that EventTracker.flush reads. The schema table is built once in the static initializer.
 * The instance fields are a queue of waiting events and a flag that stops sending. EventTracker
 * keeps one shared instance, so every send goes through this queue and flag.
 */
package app.media3;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import java.util.HashMap;

/**
 * Known event names with the property keys each of them carries.
 */
public final class EventSchemas {

    /** Event name mapped to the set of its property keys. */
    public static final Object eventSchemas;

    /** Matches any character other than letters, digits and {@code _.:-}. */
    public static final Z1.g_2 invalidKeyPattern = new Z1.g_2("[^A-Za-z0-9_.:\\-]");

    /**
     * EventTracker.flush returns at once while this is true, whatever is queued.
     */
    public boolean busy;
    /**
     * Events waiting to be sent. flush returns early when this is empty; otherwise it copies at
     * most the first 50 into a batch, e.g. 120 queued gives a batch of 50.
     */
    public final E1.g_2 queue = new E1.g_2();
    public final HashMap entries = new HashMap<>();

    static {
        // Each pair maps one event name to its keys. error_shown and retry_click carry no
        // properties. The three login events share trigger and reason. The four update events
        // share version, stage, reason and signature_changed.
        eventSchemas = E1.u_2.m0(new Pair[]{
                new Pair("app_open", R.g_2.Q("start")),
                new Pair("media_open", R.g_2.R(new String[]{
                        "media_key_hash", "source", "container", "has_code"
                })),
                new Pair("playback_start", R.g_2.R(new String[]{
                        "media_key_hash", "ttff_ms", "kernel", "fallback_count"
                })),
                new Pair("playback_fail", R.g_2.R(new String[]{
                        "media_key_hash", "kernel_tried", "reason"
                })),
                new Pair("subtitle_match_result", R.g_2.R(new String[]{
                        "media_key_hash", "status", "match_ms", "sub_id"
                })),
                new Pair("subtitle_offset_adjust", R.g_2.R(new String[]{
                        "delta_ms", "final_offset_ms"
                })),
                new Pair("sync_feedback", R.g_2.Q("type")),
                new Pair("watch_progress", R.g_2.R(new String[]{
                        "media_key_hash", "watched_sec", "percent"
                })),
                new Pair("login_start", R.g_2.R(new String[]{
                        "trigger", "reason"
                })),
                new Pair("login_success", R.g_2.R(new String[]{
                        "trigger", "reason"
                })),
                new Pair("login_fail", R.g_2.R(new String[]{
                        "trigger", "reason"
                })),
                new Pair("error_shown", SetsKt.emptySet()),
                new Pair("retry_click", SetsKt.emptySet()),
                new Pair("update_prompt", R.g_2.R(new String[]{
                        "version", "stage", "reason", "signature_changed"
                })),
                new Pair("update_download", R.g_2.R(new String[]{
                        "version", "stage", "reason", "signature_changed"
                })),
                new Pair("update_install", R.g_2.R(new String[]{
                        "version", "stage", "reason", "signature_changed"
                })),
                new Pair("update_fail", R.g_2.R(new String[]{
                        "version", "stage", "reason", "signature_changed"
                })),
                new Pair("msg_dot_shown", R.g_2.Q("unread")),
                new Pair("msg_open", R.g_2.Q("unread"))
        });
    }
}

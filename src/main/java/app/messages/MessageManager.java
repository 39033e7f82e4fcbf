package app.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.cover.ApiClient;
import app.cover.SubtitleActions;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The message inbox shared by the message list, the tab badge and the important-message popup.
 * MainActivity sets client, executor, context and holder (the device id) at start-up. Fetches run
 * on the executor; state changes and listener calls happen on the main thread.
 */
public final class MessageManager {
    public static ApiClient client;
    public static ExecutorService executor;
    public static Context context;
    /** Supplies the device id sent with message requests. */
    public static Q1.a_2 holder;
    /** Shows short texts to the user while a message view is open; null otherwise. */
    public static SubtitleActions callback;
    /** Told (on the main thread) after every change of the inbox or the loading flags. */
    public static final ArrayList<Function0> listeners = new ArrayList<>();
    public static Inbox messageState = Inbox.EMPTY;
    /** Ids marked read here that a fetched list may still show unread. */
    public static final Collection readIds = new LinkedHashSet();
    /** After "mark all read": every id up to this one counts as read. */
    public static Long maxId;
    public static boolean loading;
    public static boolean failed;
    public static boolean fetched;
    public static boolean refreshing;
    public static boolean cacheReady;

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageManager() {
    }

    static String deviceId() {
        Object id = holder != null ? holder.b() : null;
        return id != null ? id.toString() : "";
    }

    static SharedPreferences prefs() {
        return context != null ? context.getSharedPreferences("subbox.messages", 0) : null;
    }

    /**
     * Fetches the inbox. source names the caller (2 the message list, 3 a settings refresh);
     * visible marks a fetch the user waits for, which the list shows as loading.
     */
    public static void refresh(int source, boolean visible) {
        loadCache();
        if (client == null || executor == null) return;
        if (loading || refreshing) return;
        if (visible) loading = true; else refreshing = true;
        notifyListeners();
        final ApiClient api = client;
        final String path = "/v1/messages?device_id=" + ApiClient.encodeUrlPart(deviceId());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = Inbox.fromJson(new JSONObject(api.execute(api.buildGet(path), "消息获取失败")));
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                final Object outcome = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFetch(outcome);
                    }
                });
            }
        });
    }

    static void applyFetch(Object result) {
        loading = false;
        refreshing = false;
        if (result instanceof Inbox) {
            Inbox inbox = (Inbox) result;
            ArrayList<Long> localRead = new ArrayList<>();
            for (Message2 message : inbox.items) {
                if (readIds.contains(message.id) || (maxId != null && message.id.longValue() <= maxId.longValue())) {
                    localRead.add(message.id);
                }
            }
            messageState = localRead.isEmpty() ? inbox : inbox.markRead(localRead);
            failed = false;
            fetched = true;
            cacheReady = true;
        } else {
            failed = true;
        }
        notifyListeners();
    }

    static void loadCache() {
        if (cacheReady) return;
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        String raw = prefs.getString("inbox", null);
        cacheReady = true;
        if (raw == null) return;
        try {
            messageState = Inbox.fromJson(new JSONObject(raw));
        } catch (Throwable ignored) {
            // A damaged cache is dropped; the next fetch replaces it.
        }
    }

    static void saveCache() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        try {
            prefs.edit().putString("inbox", messageState.toJson().toString()).apply();
        } catch (Throwable ignored) {
        }
    }

    /** Marks the given ids read here at once, then tells the server; failures undo the marks. */
    public static void markRead(List ids) {
        final ArrayList fresh = new ArrayList();
        for (Object id : ids) {
            if (readIds.add(id)) fresh.add(id);
        }
        if (fresh.isEmpty()) return;
        messageState = messageState.markRead(fresh);
        notifyListeners();
        final ApiClient api = client;
        if (api == null || executor == null) return;
        executor.execute(new app.remote.BackgroundTask(new app.ui.CallbackAdapter(4, fresh), api, new app.ui.ActionTask(5, fresh), 21));
    }

    /** Tells the listeners of a new inbox state (a fetch, a read, 全部已读 or its undo), which the cache keeps too. */
    public static void notifyListeners() {
        if (cacheReady) saveCache();
        for (Function0 listener : new ArrayList<>(listeners)) {
            listener.invoke();
        }
    }
}

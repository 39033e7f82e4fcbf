package app.media3;

import app.cover.ApiClient;
import app.cover.ConstantSupplier;
import app.dispatch.NamedThreadFactory;
import app.ui.BackgroundTask2;
import app.ui.PostTask;
import app.tasks.SyncCallback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state for client events and their dispatch to the main thread.
 */
public abstract class EventTracker {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean enabled = false;

    /**
     * A single thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(13));

    /** Random 16-character id taken from a UUID, fixed for the process. */
    public static final String sessionId = sessionIdHere();

    public static String cachedId = "";

    public static ApiClient config;

    public static final EventSchemas schemas = new

            EventSchemas();

    public static Q1.a_2 yellowReporter = new ConstantSupplier(20);

    /**
     * Posts the event to the main thread; does nothing unless
     * {@link #enabledCheck} returns true.
     */
    public static void trackEvent(String name, String module, String reason, JSONObject props) {
        // The gate is read on the calling thread before posting. It is volatile, so a replaced
        // gate is seen here.
        if (!(Boolean) enabledCheck.b()) return;
        mainHandler.post(new PostTask(name, module, reason, props));
    }

    /**
     * Sends up to 50 queued events to /v1/events on ioExecutor (timeoutTask runs it); UiRunnable
     * kind 0 takes the answer. Nothing is sent while a send is running (enabled), after the server
     * said it has no such endpoint (schemas.busy), without an API client or with nothing queued.
     */
    public static void flush() {
        EventSchemas store = schemas;
        ApiClient api = config;
        if (enabled || store.busy || api == null || store.queue.isEmpty()) return;
        ArrayList batch = new ArrayList(store.queue.subList(0, Math.min(50, store.queue.size())));
        JSONArray events = new JSONArray();
        try {
            for (Object item : batch) {
                ClientEvent event = (ClientEvent) item;
                JSONObject json = new JSONObject().put("name", event.name).put("module", event.module).put("at", event.atMs);
                if (event.reason != null) json.put("reason", event.reason);
                if (event.props != null) json.put("props", event.props);
                events.put(json);
            }
            enabled = true;
            ioExecutor.execute(new BackgroundTask2(api, events, (String) yellowReporter.b(), new JSONObject().put("session_id", sessionId), batch));
        } catch (JSONException e) {
            enabled = false;
        }
    }

    private static final String sessionIdHere() {
        return Z1.i.M0(16, Z1.q_2.j0(UUID.randomUUID().toString(), "-", ""));
    }

    /** Gate checked before an event is posted. */
    public static volatile Q1.a_2 enabledCheck = new ConstantSupplier(21);

    public static Q1.a_2 idleCheck = NullProvider.INSTANCE;

    public static String pendingName;

    /** Reschedules {@link #timeoutTask} to run after {@code delayMs}. */
    public static void scheduleTimeout(long delayMs) {
        // Removing first leaves at most one pending run, so each call restarts the delay instead
        // of adding a second run.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, delayMs);
    }

    public static final SyncCallback timeoutTask = new SyncCallback(3);

}

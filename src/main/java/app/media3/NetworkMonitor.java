/*
 * Keeps one app-wide online flag derived from two inputs: systemOnline, set by
 * NetworkStateUpdater, and probeResult, the outcome of an HTTP probe. update() recomputes the
 * flag. Only when the value changes does it log the new state and notify the registered listeners.
 * check() queues probes on a single background thread, using a client with 4-second connect and
 * read limits and a 5-second limit on the whole call.
 */
package app.media3;

import app.dispatch.NamedThreadFactory;
import app.cover.ApiException;
import app.cover.ConstantSupplier;
import app.ui.DispatchTask;
import app.log.Logger2;
import app.tasks.SyncCallback;
import kotlin.jvm.functions.Function1;
import http.HttpClient;
import http.HttpClientBuilder;
import httputil.DateConstants;
import collections.ListUtils;
import text.StringUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class NetworkMonitor {

    public static volatile boolean systemOnline = true;

    /**
     * null means unknown. Only an explicit FALSE counts against being online, so a probe result
     * that was never set or was cleared does not force offline.
     */
    public static volatile Boolean probeResult = null;
    public static volatile boolean online = true;

    /**
     * While this is true, check() answers with the current online value instead of queuing another
     * probe.
     */
    public static boolean probing;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(11));

    public static final HttpClient client;

    public static final ArrayList listeners = new ArrayList();

    public static Q1.a_2 probeUrl = new ConstantSupplier(18);

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout(4L, TimeUnit.SECONDS);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.readTimeout(4L, timeUnit);
        builder.callTimeout = DateConstants.toMillis(5L, timeUnit);
        client = new HttpClient(builder);
    }

    public static void addListener(Function1 callback) {
        listeners.add(callback);
    }

    /**
     * Skips the probe in two cases and passes the current online value to callback if one is
     * given. The first is a probe already in progress. The second is a URL that is empty after
     * trailing slashes are trimmed; "/", for example, becomes "". Otherwise callback and the
     * trimmed URL go to the queued task.
     */
    public static void check(Function1 callback) {
        if (probing) {
            if (callback != null) {
                callback.invoke(online);
                return;
            }
            return;
        }
        String url = StringUtils.trimEnd((String) probeUrl.invoke(), '/');
        if (url.length() == 0) {
            if (callback != null) {
                callback.invoke(online);
                return;
            }
            return;
        }
        probing = true;
        executor.execute(new DispatchTask(callback, 27, url));
    }

    public static void update() {
        boolean systemUp = systemOnline;
        boolean nowOnline = true;
        // Offline when the system reports no network or the probe returned FALSE. For example,
        // systemOnline true with probeResult null stays online.
        if (!systemUp || Objects.equals(probeResult, Boolean.FALSE)) {
            nowOnline = false;
        }
        if (nowOnline != online) {
            online = nowOnline;
            Logger2.info("net", nowOnline ? "恢复联网" : "离线（系统网络 " + systemOnline + "，探测 " + probeResult + "）");
            Iterator it = ListUtils.toList(listeners).iterator();
            while (it.hasNext()) {
                ((Function1) it.next()).invoke(nowOnline);
            }
        }
    }

    public static void removeListener(Function1 callback) {
        listeners.remove(callback);
    }

    public static void reportFailure(Throwable error) {
        // ApiException is excluded from this IOException check, so only other I/O failures post
        // the task to the main thread.
        if (error instanceof IOException && !(error instanceof ApiException)) {
            mainHandler.post(new SyncCallback(2));
        }
    }

    /**
     * When offline, shows a toast and returns false so the caller can stop early. When online, it
     * returns true with no UI.
     */
    public static boolean requireOnline(Context context) {
        if (online) {
            return true;
        }
        Toast.makeText(context, "没有网络，联网后再发", 0).show();
        return false;
    }
}

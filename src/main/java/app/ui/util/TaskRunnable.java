/*
 * Runs one short action when executed: the constructor stores an integer kind and an object, and
 * run switches on kind, casts the object to the type that branch expects and acts on its fields.
 * The branches share no state with each other; each touches only what is reachable from the stored
 * object. Two constructors fix the kind themselves, 5 for a player component and 27 for a debug
 * window, and kind 14 hands off to a private method that builds emoji metadata from a fetched
 * font. Any kind without its own branch takes the default branch, which expects a DanmakuBar.
 */
package app.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.action.DelayedAction;
import app.analytics.AnalyticsCollector;
import app.analytics.AnalyticsEvent;
import app.analytics.ListenerEvent;
import app.audio.AudioOutput;
import app.audio.AudioRenderer;
import app.codec.CodecCallback;
import app.compat.CompatHelper;
import app.compat.NoisyReceiver;
import app.cover.ApiClient;
import app.cover.ApiException;
import app.debug.DebugWindow;
import app.dispatch.Dispatcher;
import app.dispatch.ListenerSet;
import app.dispatch.MediaUtil;
import app.dispatch.SessionState;
import app.dispatch.SessionUpdate;
import app.dispatch.WeakTask;
import app.emoji.MetadataRepo;
import app.font.FontResult;
import app.fontimpl.TypefaceCompatImpl;
import app.loader.BandwidthMeter;
import app.loader.NetworkTypeListener;
import app.loader.SlidingPercentile;
import app.player.PlayerComponent;
import app.player.PlayerImpl;
import app.player.SurfaceListener;
import app.playback.CommentsPanel;
import app.playback.TouchInterceptLayout;
import app.receiver.ReceiverHandle;
import app.recreate.ActivityCallbacks;
import app.recreate.RecreateHelper;
import app.selection.SelectionController;
import app.surface.SurfaceHolderView;
import app.task.Task;
import app.trace.TraceIds;
import app.typeface.TypefaceCompatHolder;
import app.ui.AccountManager;
import app.ui.DispatchTask;
import app.ui.PrivacyPage;
import app.ui.RevokeAccountPage;
import app.ui2.BackgroundFetchTask;
import app.ui2.DanmakuBar;
import app.util.AppUtils;
import app.util.CoreUtils;
import app.video.FrameCounter;
import app.video.FrameTracker;
import app.video.VsyncPoster;
import app.widget.OverlayView;
import app.widget.PanelHandler;
import app.widget.ToggleHandler;
import club.alreto.subbox.SubBoxBridge;
import club.lorsaren.player.NativePlayer;
import club.lorsaren.player.PlaybackSession;
import androidx.lifecycle.ProcessLifecycleDispatch;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.nio.MappedByteBuffer;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

// Runs one of several small tasks on `ref`; `kind` selects the task.
public final class TaskRunnable implements Runnable {
    /**
     * Kinds 0 to 28 each have a branch in run; any other value, negative or larger, falls to the
     * default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast made by the branch for kind, or run throws
     * ClassCastException before doing any work.
     */
    public final Object ref;

    public TaskRunnable(int kind, Object ref) {
        this.kind = kind;
        this.ref = ref;
    }

    /**
     * Always kind 5, whose branch sends an analytics event from the component's collector.
     */
    public TaskRunnable(PlayerComponent component, int variant) {
        this.kind = 5;
        this.ref = component;
    }

    /**
     * Always kind 27, keeping only the holder, whose byte source the branch closes.
     */
    public TaskRunnable(PlaybackSession session, DebugWindow holder) {
        this.kind = 27;
        this.ref = holder;
    }

    // Builds the emoji metadata from the fetched font and reports the result to the loader's callback.
    private void loadMetadata() {
        androidx.emoji2.text.p_2 loader = (androidx.emoji2.text.p_2) ref;
        // Returns without fetching anything when h is null under the lock on d; the same field is
        // read again under that lock when the result is reported.
        synchronized (loader.d) { if (loader.h == null) return; }
        Throwable failure;
        try {
            FontResult font = loader.b();
            int resultCode = font.resultCode;
            if (resultCode == 2) { synchronized (loader.d) { } }
            // Any nonzero code becomes an exception, which the outer catch turns into an onFailed
            // report; for example code 1 gives the message "fetchFonts result is not OK. (1)".
            if (resultCode != 0) throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            MetadataRepo repo;
            try {
                int traceId = TraceIds.traceId;
                // Each catch ends its trace section before rethrowing, so begin and end stay
                // paired even when building the typeface or the repo fails.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context ctx = loader.a;
                FontResult[] fonts = new FontResult[]{font};
                TypefaceCompatImpl impl = TypefaceCompatHolder.typefaceCompat;
                CompatHelper.beginSection("TypefaceCompat.createFromFontInfo");
                Typeface typeface;
                try {
                    // The typeface is built from a one-element array holding the fetched font,
                    // with style 0.
                    typeface = TypefaceCompatHolder.typefaceCompat.createFromFontInfo(ctx, fonts, 0);
                } finally {
                    Trace.endSection(); // TypefaceCompat.createFromFontInfo
                }
                MappedByteBuffer buffer = CompatHelper.mapFile(loader.a, font.uri);
                // A null mapping or a null typeface fails the load through the same onFailed path
                // as a bad result code.
                if (buffer == null || typeface == null) throw new RuntimeException("Unable to open file.");
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    // The repo pairs the typeface with the metadata chunk read from the
                    // memory-mapped font file.
                    repo = new MetadataRepo(typeface, AppUtils.readMetadataChunk(buffer));
                } catch (Throwable th) {
                    int traceId2 = TraceIds.traceId;
                    Trace.endSection(); // EmojiCompat.MetadataRepo.create
                    throw th;
                }
                Trace.endSection(); // EmojiCompat.MetadataRepo.create
            } catch (Throwable th) {
                int traceId1 = TraceIds.traceId;
                Trace.endSection(); // EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface
                throw th;
            }
            Trace.endSection(); // EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface
            // h is re-read under d's lock, so if it became null during the build the success is
            // dropped silently.
            synchronized (loader.d) {
                CompatHelper callback = loader.h;
                if (callback != null) callback.onLoaded(repo);
            }
            // a() runs after a success report and also after a failure report, so both outcomes
            // end the same way.
            loader.a();
            return;
        } catch (Throwable th) {
            failure = th;
        }
        // An exception from onLoaded is inside the try as well and lands here, so onFailed is then
        // called after onLoaded.
        synchronized (loader.d) {
            CompatHelper callback = loader.h;
            if (callback != null) callback.onFailed(failure);
        }
        loader.a();
    }

    @Override public void run() { switch (kind) {
        // Kind 0, posted by SoftKeyboardHelper to the target view so it runs from that view's
        // message queue rather than inside showKeyboard.
        case  0 -> { var v = (View) ref; ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0); }
        // Kind 1; the receiver and the context come from the same handle, and unregisterReceiver
        // throws IllegalArgumentException if that receiver is not registered there.
        case  1 -> { var handle = (ReceiverHandle) ref; ((Context) handle.context).unregisterReceiver((NoisyReceiver) handle.receiver); }
        // Kind 2 changes play state only while the receiver's state is active; otherwise it does
        // nothing.
        case  2 -> { var receiver = (NoisyReceiver) ref; if (receiver.state.active) receiver.listener.player.updatePlayState(3, false); }
        // Kind 3; the listener is held weakly, so once it is collected the branch does nothing.
        case  3 -> { var task = (WeakTask) ref; NetworkTypeListener listener = (NetworkTypeListener) task.listenerRef.get();
                     if (listener != null) {
                         int networkType = task.observer.getNetworkType();
                         BandwidthMeter meter = listener.meter;
                         synchronized (meter) {
                             int current = meter.networkType;
                             // Proceeds when the meter has no type yet (0) or may reset on a
                             // change, and the type differs or the country is still unknown; for
                             // example stored 2 with the reset flag off skips, stored 0 and new 4
                             // proceeds.
                             if ((current == 0 || meter.resetOnNetworkTypeChange) && (current != networkType || meter.countryCode == null)) {
                                 meter.networkType = networkType;
                                 // Types 0, 1 and 8 are stored but skip the country lookup and the
                                 // reset below.
                                 if (networkType != 1 && networkType != 0 && networkType != 8) {
                                     if (meter.countryCode == null) {
                                         Context ctx = meter.context;
                                         String deviceInfo = MediaUtil.deviceInfo;
                                         String country;
                                         TelephonyManager telephony;
                                         String networkCountryIso;
                                         // The country comes from the network's country ISO when a
                                         // telephony service reports one, else from the default
                                         // locale, upper-cased either way; it is looked up only
                                         // while countryCode is null.
                                         if (ctx != null
                                                 && (telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                                 && !TextUtils.isEmpty(networkCountryIso = telephony.getNetworkCountryIso())) {
                                             country = CoreUtils.toUpperAscii(networkCountryIso);
                                         } else {
                                             country = CoreUtils.toUpperAscii(Locale.getDefault().getCountry());
                                         }
                                         meter.countryCode = country;
                                     }
                                     // The estimate restarts from the initial one for the new
                                     // type, and the open sample is reported first: elapsed time
                                     // counts only with an active stream, so start 1000 and now
                                     // 1600 with one stream report 600, with none 0.
                                     meter.bitrateEstimate = meter.initialBitrateEstimate(networkType);
                                     long now = SystemClock.elapsedRealtime();
                                     meter.notifyBandwidthSample(meter.streamCount > 0 ? (int) (now - meter.sampleStartTimeMs) : 0, meter.sampleBytesTransferred, meter.bitrateEstimate);
                                     // The sample window restarts at now and every byte and time
                                     // total is zeroed, so nothing measured before the change
                                     // carries over.
                                     meter.sampleStartTimeMs = now;
                                     meter.sampleBytesTransferred = 0L;
                                     meter.totalBytesTransferred = 0L;
                                     meter.totalElapsedTimeMs = 0L;
                                     SlidingPercentile percentile = meter.slidingPercentile;
                                     percentile.samples.clear();
                                     // Sort order -1, index 0 and weight 0 together with the
                                     // cleared samples leave the percentile empty.
                                     percentile.sortOrder = -1;
                                     percentile.nextIndex = 0;
                                     percentile.totalWeight = 0;
                                 }
                             }
                         }
                     } }
        case  4 -> { var player = (PlayerImpl) ref; String deviceInfo = MediaUtil.deviceInfo;
                     // A generated ID of -1 is stored as 0.
                     int generated = CompatHelper.getAudioManager(player.context).generateAudioSessionId();
                     Integer audioSessionId = generated == -1 ? 0 : generated;
                     SessionState state = player.sessionState;
                     state.audioSessionId = audioSessionId;
                     SessionUpdate update = new SessionUpdate(state, audioSessionId, 0);
                     Dispatcher dispatcher = (Dispatcher) state.dispatcher;
                     // The update is posted only while the dispatcher's looper thread is alive;
                     // otherwise the state keeps the new ID but no update goes out.
                     if (dispatcher.handler.getLooper().getThread().isAlive()) dispatcher.post(update); }
        // Kind 5 sends event 1034 stamped with the collector's current event time.
        case  5 -> { AnalyticsCollector analytics = ((PlayerComponent) ref).analytics; analytics.sendEvent(analytics.currentEventTime(), 1034, new AnalyticsEvent(4)); }
        // Kind 6 sends event 1028 first and only then releases the listener set.
        case  6 -> { var analytics = (AnalyticsCollector) ref; analytics.sendEvent(analytics.currentEventTime(), 1028, new AnalyticsEvent(12)); analytics.listeners.release(); }
        // Kind 7 sends event 10 through the listener set with -1 as its first argument.
        case  7 -> { ListenerEvent event = new ListenerEvent(10); ((ListenerSet) ref).sendEvent(-1, event); }
        // Kind 8 acts only once pendingDuration reaches 300000: it flags the renderer as timed out
        // and resets the duration to 0; smaller values leave both unchanged.
        case  8 -> { var sink = (AudioOutput) ref; if (sink.pendingDuration >= 300000L) { ((AudioRenderer) sink.listener.renderer).timedOut = true; sink.pendingDuration = 0L; } }
        case  9 -> { ((ToggleHandler) ref).update(false); }
        case 10 -> { ((PanelHandler) ref).refresh(); }
        case 11 -> { ((OverlayView) ref).invalidate(); }
        // Kind 12 runs the Runnable in b if there is one and then nulls b, so running this task
        // again does nothing.
        case 12 -> { var callback = (androidx.activity.k_2) ref; Runnable pending = callback.b; if (pending != null) { pending.run(); callback.b = null; } }
        case 13 -> { DelayedAction.perform((DelayedAction) ref); }
        case 14 -> { loadMetadata(); }
        case 15 -> { var h = (ProcessLifecycleOwner) ref;
                     // ON_PAUSE goes out only when no activity is resumed. ON_STOP goes out only
                     // after that pause and when none is started. The counters and flags are
                     // private to the library, so its own package-private steps do this.
                     ProcessLifecycleDispatch.dispatchPauseIfNeeded(h);
                     ProcessLifecycleDispatch.dispatchStopIfNeeded(h); }
        case 16 -> { ((SelectionController) ref).update(); }
        // Kind 17, under the callback's lock and only before shutdown, decrements the pending
        // flush count: 1 becomes 0 and completes the flush, 0 becomes -1 and stores an
        // IllegalStateException as the pending error, 2 becomes 1 and does nothing more.
        case 17 -> { var callback = (CodecCallback) ref;
                     synchronized (callback.lock) {
                         if (!callback.shutDown) {
                             long pending = callback.pendingFlushCount - 1L;
                             callback.pendingFlushCount = pending;
                             if (pending <= 0L) {
                                 if (pending < 0L) {
                                     IllegalStateException error = new IllegalStateException();
                                     // Java monitors are reentrant, so taking the same lock again
                                     // here does not block.
                                     synchronized (callback.lock) { callback.pendingError = error; }
                                 } else {
                                     callback.completeFlush();
                                 }
                             }
                         }
                     } }
        case 18 -> { SubBoxBridge.dispatchPending((SubBoxBridge) ref); }
        // Kind 19 reads the token before the request so the result is later tied to the session
        // that sent it.
        case 19 -> { var page = (RevokeAccountPage) ref; Object result = null; String token = page.listener.getToken();
                     try {
                         ApiClient client = page.api;
                         try {
                             JSONObject body = new JSONObject().put("confirm", "\u6ce8\u9500");
                             String response = client.execute(client.buildPost("/v1/me/delete", body), "\u6ce8\u9500\u5931\u8d25");
                             result = new JSONObject(response);
                         } catch (Throwable error) {
                             // Ignorable API errors leave the result empty; anything else is reported as a failure.
                             if (!(error instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) error)) throw error;
                         }
                     } catch (Throwable error) {
                         // Any other throwable is rethrown by the inner catch and wrapped here in
                         // D1.c_2 as the result.
                         result = new D1.c_2(error);
                     }
                     // result is a JSONObject, or null after an ignorable API error, or a Failure.
                     // It is delivered on the main thread while the session it was sent for is current.
                     AccountManager.postForSession(page.getMain(), token, new DispatchTask(result, 5, page)); }
        // Kind 20 follows the same result pattern as kind 19 with a GET, but posts to the main
        // handler without a session check.
        case 20 -> { var page = (PrivacyPage) ref; Object result = null;
                     try {
                         ApiClient client = page.api;
                         try {
                             String response = client.execute(client.buildGet("/v1/me/privacy"), "\u9690\u79c1\u8bbe\u7f6e\u83b7\u53d6\u5931\u8d25");
                             result = new JSONObject(response);
                         } catch (Throwable error) {
                             // Ignorable API errors leave the result empty; anything else is reported as a failure.
                             if (!(error instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) error)) throw error;
                         }
                     } catch (Throwable error) {
                         result = new D1.c_2(error);
                     }
                     page.getMain().post(new DispatchTask(page, 12, result)); }
        // Kinds 21 to 23 each do one step: report a frame, decrement pending frames, re-post the
        // poster as a vsync callback.
        case 21 -> { ((FrameTracker) ref).callback.onFrame(); }
        case 22 -> { ((FrameCounter) ref).pendingFrames--; }
        case 23 -> { var poster = (VsyncPoster) ref; poster.choreographer.postVsyncCallback(poster); }
        // Kind 24 first detaches the surface from every listener's player, and only when a surface
        // exists, then releases the texture and the surface.
        case 24 -> { var view = (SurfaceHolderView) ref; Surface surface = view.surface;
                     if (surface != null) { for (SurfaceListener listener : (CopyOnWriteArrayList<SurfaceListener>) view.listeners) listener.player.setVideoSurface(null); }
                     SurfaceTexture texture = view.surfaceTexture;
                     if (texture != null) texture.release();
                     if (surface != null) surface.release();
                     // Both fields are cleared so a second run of this kind finds nothing to
                     // release.
                     view.surfaceTexture = null;
                     view.surface = null; }
        case 25 -> { ((Toast) ref).cancel(); }
        // pendingCancel is set before the long press is forwarded.
        case 26 -> { var h = (TouchInterceptLayout) ref; h.pendingCancel = true; h.performHapticFeedback(0); h.anchorClickAction.invoke(h); }
        // Kind 27 closes the holder's byte source, and any throwable from the cast or the close is
        // swallowed.
        case 27 -> { var h = (DebugWindow) ref; try { ((NativePlayer.ByteSource) h.test).close(); } catch (Throwable e) { /* ignored */ } }
        // Kind 28 recreates the activity unless it is finishing: SDK 28 and up call recreate
        // directly, older versions first try a reflective path.
        case 28 -> { var listener = (Activity) ref; if (!listener.isFinishing()) {
                         int sdk = Build.VERSION.SDK_INT;
                         Class<?> threadClass = RecreateHelper.targetClass;
                         if (sdk >= 28) { listener.recreate();
                         } else {
                             boolean needsRelaunch = sdk == 26 || sdk == 27;
                             boolean recreated = false;
                             // The reflective path needs at least one of the two fields and, on
                             // SDK 26 or 27, the relaunch method; for example SDK 26 without that
                             // method goes straight to the plain recreate below.
                             if ((!needsRelaunch || RecreateHelper.relaunchMethod != null) && (RecreateHelper.primaryField != null || RecreateHelper.altField != null)) {
                                 try {
                                     Object tasks = RecreateHelper.activitiesField.get(listener);
                                     // The record is read only when the activities value is
                                     // non-null; a null record skips to the plain recreate.
                                     Object task = tasks != null ? RecreateHelper.recordField.get(listener) : null;
                                     if (task != null) {
                                         Application context = listener.getApplication();
                                         // The lifecycle callbacks are registered before the
                                         // relaunch, and the kind-4 Task with the application and
                                         // holder is posted in finally whether or not the relaunch
                                         // throws.
                                         var holder = new ActivityCallbacks(listener);
                                         context.registerActivityLifecycleCallbacks(holder);
                                         RecreateHelper.mainHandler.post(new Task(holder, 3, tasks));
                                         try {
                                             if (needsRelaunch) {
                                                 Boolean empty = Boolean.FALSE;
                                                 // The relaunch takes a fixed argument list of tasks,
                                                 // nulls, 0 and false flags.
                                                 RecreateHelper.relaunchMethod.invoke(task, tasks, null, null, 0, empty, null, null, empty, empty);
                                             } else {
                                                 listener.recreate();
                                             }
                                         } finally { RecreateHelper.mainHandler.post(new Task(context, 4, holder)); }
                                         // Set only after the relaunch or recreate returns, so any
                                         // throwable on this path leaves it false and the plain
                                         // recreate below runs.
                                         recreated = true;
                                     }
                                 } catch (Throwable err) { /* falls back to a plain recreate below */ }
                             }
                             if (!recreated) listener.recreate();
                         } } }
        // The default branch refreshes actions, starts a background fetch only when videoKey is
        // set, syncs state, then refreshes the active comments panel if there is one.
        default -> { DanmakuBar danmakuBar = (DanmakuBar) ref; danmakuBar.refreshActions();
                     String b = danmakuBar.videoKey; if (b != null) danmakuBar.executor.execute(new BackgroundFetchTask(danmakuBar, b, 1));
                     danmakuBar.syncState();
                     CommentsPanel activeTask = danmakuBar.activeRequest; if (activeTask != null) activeTask.refresh(); }
    } }
}

/*
 * Bundles many small UI, account, playback and network jobs into one Runnable: a constructor
 * stores an int kind and two untyped references, and run() switches on kind to cast them and do
 * the work. Several kinds work in pairs: a kind that makes a blocking API or HTTP call posts a new
 * task carrying the result to a main-thread Handler, as kind 8 does with kind 7 and kind 27 with
 * kind 28. Other kinds hand their result to follow-up tasks such as AvatarUpdateTask,
 * BackgroundTask or DeleteResultTask. The result is either the response object or a D1.c_2 built
 * from the caught Throwable, and the receiving kinds branch on which one they got. Some kinds
 * update static state in NetworkMonitor and OfflineQueue.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import common.ByteUtilsKt;
import app.cover.ApiClient;
import app.cover.ApiException;
import app.log.Logger2;
import app.logstore.LogSink;
import app.media.EventDispatcher;
import app.media2.ImageLoader;
import app.media3.NetworkMonitor;
import app.media3.OfflineQueue;
import app.media3.QueuedOp;
import app.playback.CommentsPanel;
import app.playback.PlayerLayoutWaiter;
import app.playback.TaskQueue;
import app.remote.BackgroundTask;
import app.remote.PlaybackState;
import app.remote.StateListener;
import app.render.FrameSize;
import app.state.ListState;
import app.util.AppUtils;

import club.lorsaren.player.NativePlayer;
import club.lorsaren.player.PlaybackController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several posted jobs, selected by kind.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 28 have their own case, and every other value falls
     * through to the offline-queue reconciliation in default.
     */
    public final int kind;
    /**
     * Usually the object the job acts on. In kinds 5, 10 and 28 it carries the result instead, and
     * the owning object is passed in payload.
     */
    public final Object target;
    /**
     * Argument or result for the job, with its type fixed by kind: a cursor String for 8, a byte[]
     * for 2, a FrameSize for 26.
     */
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
    /**
     * Stores the same three fields as the Object constructor, so a String payload can be passed
     * through either one.
     */
    public DispatchTask(Object target, int kind, String form) {
        this.kind = kind;
        this.payload = form;
        this.target = target;
    }
    @Override
    public final void run() {
    // The types of target and payload depend on kind, and a mismatch throws ClassCastException.
    // Kinds that call the API catch every Throwable into a D1.c_2 and post the result to a
    // main-thread handler, so the UI step runs even when the call fails (for the account's own
    // requests, while the session they were sent for is still the current one).
    switch (kind) {
        // Fire-and-forget logout: any failure is swallowed and nothing is posted back.
        case 0: {
            ApiClient api = (ApiClient) target;
            String email = (String) payload;
            try { api.logout(email); } catch (Throwable ignored) {}
            return;
        }
        case 1: {
            ProfilePresenter this$0 = (ProfilePresenter) target;
            String name = (String) payload;
            // The token is read before the blocking call, so the follow-up is tied to the session
            // that sent the request, not to whichever session is current when the call returns.
            String token = ((AccountSession) this$0.session).getToken();
            Object result;
            try { result = ((ApiClient) this$0.api).updateName(name); } catch (Throwable error) { result = new D1.c_2(error); }
            Handler mainHandler = (Handler) this$0.listeners;
            // Mode 1 marks a name update; kind 2 builds the same task with mode 0 for the avatar
            // upload.
            AvatarUpdateTask refreshUi = new AvatarUpdateTask(result, this$0, 1);
            AccountManager.postForSession(mainHandler, token, refreshUi);
            return;
        }
        case 2: {
            ProfilePresenter this$0 = (ProfilePresenter) target;
            byte[] data = (byte[]) payload;
            String token = ((AccountSession) this$0.session).getToken();
            Object result;
            try { result = ((ApiClient) this$0.api).uploadAvatar(data); } catch (Throwable error) { result = new D1.c_2(error); }
            Handler mainHandler = (Handler) this$0.listeners;
            AvatarUpdateTask refreshUi = new AvatarUpdateTask(result, this$0, 0);
            AccountManager.postForSession(mainHandler, token, refreshUi);
            return;
        }
        case 3: {
            AccountSession this$0 = (AccountSession) target;
            String form = (String) payload;
            this$0.updateAvatar(form);
            return;
        }
        case 4: {
            BlockedUsersView this$0 = (BlockedUsersView) target;
            String activityName = (String) payload;
            Object result;
            try {
                ApiClient api = this$0.api;
                api.getClass();
                try {
                    // A null activityName requests the first page; otherwise its value is
                    // URL-encoded and sent as the cursor, e.g. "abc" gives
                    // "/v1/me/blocks?limit=50&cursor=abc".
                    String q = activityName == null ? "" : "&cursor=" + ApiClient.encodeUrlPart(activityName);
                    String raw = api.execute(api.buildGet("/v1/me/blocks?limit=50" + q), "屏蔽列表获取失败");
                    JSONObject body = new JSONObject(raw);
                    result = body;
                } catch (Throwable e) {
                    // A not-found ApiException becomes a null result rather than a failure. Every
                    // other error is rethrown into the outer catch and wrapped.
                    if (!(e instanceof ApiException) || !AppUtils.isNotFoundResponse((ApiException) e)) throw e;
                    result = null;
                }
            } catch (Throwable error) {
                result = new D1.c_2(error);
            }
            // BackgroundTask kind 15 applies the result on the main handler, together with the
            // activityName that was requested.
            this$0.getMain().post(new BackgroundTask(this$0, result, activityName, 15)); return;
        }
        case 5: {
            Object result = target;
            RevokeAccountPage this$0 = (RevokeAccountPage) payload;
            // On success, a null body only shows a toast. A non-null body clears the listener,
            // shows the confirmation toast and invokes callback2.
            if (!(result instanceof D1.c_2)) {
                JSONObject body = (JSONObject) result;
                if (body == null) { this$0.showToast("服务器暂不支持注销，稍后再试"); }
                else { this$0.listener.clear(); this$0.showToast("已提交注销，7 天内用这个邮箱登录可撤销"); this$0.callback2.invoke(); }
            }
            Throwable error = D1.d_2.a(result);
            if (error != null) {
                // Only an ApiException supplies its message. Any other Throwable, or an
                // ApiException whose message is null, falls back to the fixed network text.
                ApiException apiError = error instanceof ApiException ? (ApiException) error : null;
                String message = apiError != null ? apiError.getMessage() : null;
                if (message == null) message = "网络不通，稍后再试";
                this$0.showToast(message); }
            return;
        }
        case 6: {
            InputMethodManager imm = (InputMethodManager) target;
            LoginSheet this$0 = (LoginSheet) payload;
            // A null imm skips showing the keyboard.
            if (imm != null) { imm.showSoftInput(this$0.codeInput, InputMethodManager.SHOW_IMPLICIT); } return;
        }
        case 7: {
            LikeListView this$0 = (LikeListView) target;
            // Cleared first, so loading ends whether this page succeeded or failed.
            this$0.loading = false;
            Object result = payload;
            if (!(result instanceof D1.c_2)) {
                JSONObject json = (JSONObject) result;
                JSONArray arr = json.optJSONArray("items");
                ArrayList<String> ids = new ArrayList<String>();
                LinkedHashMap<String, String> titleDelta = new LinkedHashMap<String, String>();
                if (arr != null) for (int i = 0; i < arr.length(); i++) {
                    JSONObject row = arr.optJSONObject(i);
                    if (row == null) continue;
                    String candidate = row.optString("video_id");
                    // An empty video_id counts as missing, and the row is skipped entirely.
                    if (candidate.length() <= 0) candidate = null;
                    String id = candidate;
                    if (id == null) continue;
                    ids.add(id);
                    String pageUrl = !row.isNull("page_url") ? row.optString("page_url") : null;
                    if (pageUrl != null && !(Z1.q_2.l0(pageUrl, "http://", false) || Z1.q_2.l0(pageUrl, "https://", false))) {
                        pageUrl = null;
                    }
                    String resolved = pageUrl;
                    if (resolved == null) continue;
                    // Stores J0 of the URL with '#'. The value reaches state.titles later only
                    // when u0 returns false for it.
                    titleDelta.put(id, Z1.i.J0(resolved, '#'));
                }
                boolean hasNext = !json.isNull("next");
                String candidate = hasNext ? json.optString("next") : null;
                // An empty "next" is treated like a null one, so hasMore becomes false and paging
                // stops.
                if (candidate != null && candidate.length() <= 0) candidate = null;
                String next = candidate;
                ListState state = this$0.state;
                state.failed = false;
                ArrayList<String> freshIds = new ArrayList<String>();
                // Ids already in seenIds are skipped so rows are not appended twice; e.g. seenIds
                // {a} and ids [a, b] give freshIds [b].
                for (String id : ids) {
                    if (state.seenIds.contains(id)) continue;
                    freshIds.add(id);
                }
                state.seenIds.addAll(freshIds);
                for (Map.Entry<String, String> entry : titleDelta.entrySet()) {
                    String id = entry.getKey();
                    String title = entry.getValue();
                    // Titles are written for every id in the page, including ids already seen, so
                    // a later page can overwrite an earlier title.
                    if (!Z1.i.u0(title)) state.titles.put(id, title);
                }
                state.nextCursor = next;
                state.hasMore = next != null;
                this$0.appendRows(freshIds);
            }
            Throwable failure = D1.d_2.a(result);
            if (failure != null) {
                ApiException error = failure instanceof ApiException ? (ApiException) failure : null;
                // On 404 the recent list is shown instead
                if (error != null && error.statusCode == 404) {
                    ListState state = this$0.state;
                    List<String> recent = this$0.fallback;
                    // Switches the list into fallback mode with no further paging, and appends
                    // only the recent ids that are not already shown.
                    state.recentFallback = true;
                    state.hasMore = false;
                    ArrayList<String> appendIds = new ArrayList<String>();
                    for (String recentVideoId : recent) {
                        if (state.seenIds.contains(recentVideoId)) continue;
                        appendIds.add(recentVideoId);
                    }
                    state.seenIds.addAll(appendIds);
                    this$0.appendRows(appendIds);
                }
                else {
                    // Any other failure, including a Throwable that is not an ApiException, marks
                    // the state failed and shows the retry toast.
                    this$0.state.failed = true;
                    Toast.makeText(this$0.getContext(), "加载失败，点底部重试", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on both the success and the failure path, so the status reflects loading,
            // failed and hasMore after every response.
            this$0.refreshStatus();
            return;
        }
        case 8: {
            LikeListView this$0 = (LikeListView) target;
            String cursor = (String) payload;
            Object result;
            // The call's result, or a D1.c_2 wrapping its error, is posted to mainHandler as kind
            // 7, which does all the list-state updates.
            try { result = this$0.api.fetchMessages(this$0.mode, this$0.session.getUserId(), cursor); } catch (Throwable error) { result = new D1.c_2(error); }
            Handler mainHandler = this$0.mainHandler;
            DispatchTask alias = new DispatchTask(this$0, 7, result);
            mainHandler.post(alias);
            return;
        }
        case 9: {
            FavoritesPage this$0 = (FavoritesPage) target;
            String token = (String) payload;
            String current = this$0.session.getToken();
            Object result;
            try { result = this$0.api.fetchAccount(); } catch (Throwable error) { result = new D1.c_2(error); }
            Handler mainHandler = this$0.mainHandler;
            // DeleteResultTask mode 0 receives the passed token along with the fetched account
            // result. The post is gated by the token that was current before the call.
            DeleteResultTask finish = new DeleteResultTask(result, this$0, token, 0);
            AccountManager.postForSession(mainHandler, current, finish);
            return;
        }
        case 10: {
            Object result2 = target;
            FavoritesPage this$0 = (FavoritesPage) payload;
            if (!(result2 instanceof D1.c_2)) {
                JSONObject json = (JSONObject) result2;
                // The session is updated from the JSON before syncAccount is started with it.
                this$0.session.applyMeJson(json);
                Context context = this$0.getContext();
                ByteUtilsKt.syncAccount(context, this$0.api, this$0.session, this$0.executor);
            }
            Throwable failure = D1.d_2.a(result2);
            if (failure != null) {
                ApiException error = failure instanceof ApiException ? (ApiException) failure : null;
                // Only a 401 clears the session and runs ActionSupplier mode 1. Other failures
                // leave the session untouched and show nothing.
                if (error != null && error.statusCode == 401) {
                    this$0.session.clear();
                    new ActionSupplier(this$0, 1).b();
                }
            }
            return;
        }
        case 11: {
            ((ViewGroup) target).removeView((LinearLayout) payload);
            return;
        }
        case 12: {
            PrivacyPage this$0 = (PrivacyPage) target;
            Object apiResult = payload;
            // The page may have been detached while the request ran; a detached page ignores the
            // result.
            if (!this$0.isAttachedToWindow()) return;
            if (!(apiResult instanceof D1.c_2)) {
                JSONObject json = (JSONObject) apiResult;
                // A null body, or one without "allow_mention", marks the server as outdated, yet
                // the switch map is still built from that JSON and the page is rebuilt. A failed
                // result changes nothing here.
                this$0.serverOutdated = json == null || !json.has("allow_mention");
                this$0.settings = AccountConfig.privacySwitchMap(json);
                this$0.rebuild();
            }
            return;
        }
        case 13: {
            AccountPage this$0 = (AccountPage) target;
            String name = (String) payload;
            String token = this$0.userStore.getToken();
            Object result;
            try { result = this$0.api.updateName(name); } catch (Throwable error) { result = new D1.c_2(error); }
            AccountManager.postForSession(this$0.getMain(), token, new ProfileSaveResult(this$0, result)); return;
        }
        case 14: {
            ReportDialog this$0 = (ReportDialog) target;
            // Reset on both the success and the failure outcome.
            this$0.closed = false;
            Object result = payload;
            if (!(result instanceof D1.c_2)) {
                JSONObject json = (JSONObject) result;
                // Toast priority: "already" wins over "blocked", and the default text appears when
                // neither flag is true.
                Toast.makeText((Context) this$0.activity, json.optBoolean("already") ? "你已经举报过了，管理员会尽快处理" : (json.optBoolean("blocked") ? "已提交举报，并屏蔽了这个用户" : "已提交举报，管理员 24 小时内处理"), Toast.LENGTH_SHORT).show();
                View view = this$0.root;
                ViewParent parent = view.getParent();
                // The root is removed only when its parent is a ViewGroup; a root with no such
                // parent stays as it is.
                ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) group.removeView(view);
                // The listener receives the same "blocked" flag that chose the toast.
                this$0.listener.invoke(json.optBoolean("blocked"));
            }
            Throwable error = D1.d_2.a(result);
            if (error != null) {
                Activity activity = this$0.activity;
                Toast.makeText((Context) activity, AccountConfig.errorMessage("举报失败，稍后再试", error), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        case 15: {
            LogSink this$0 = (LogSink) target;
            String link = (String) payload;
            this$0.append(link);
            return;
        }
        case 16: {
            Q.h0_2 videoSize = (Q.h0_2) payload;
            ((n0.c_2) ((A.b_2) target).c).h.a(videoSize);
            return;
        }
        case 17: {
            EventDispatcher dispatcher = (EventDispatcher) target;
            String tag = T.I_2.a;
            A.b_2.F(dispatcher.listener.player.H, (X.b_2) payload);
            return;
        }
        case 18: {
            EventDispatcher dispatcher = (EventDispatcher) target;
            String tag = T.I_2.a;
            X.E_2 player = dispatcher.listener.player;
            // The new size is stored on the player before event 25 carries it to the listeners.
            Q.h0_2 videoSize = player.k0 = (Q.h0_2) payload;
            X.x_2 event = new X.x_2(videoSize);
            player.listeners.sendEvent(25, event);
            return;
        }
        case 19: {
            EventDispatcher dispatcher = (EventDispatcher) target;
            PlaybackState counters = (PlaybackState) payload;
            // Takes the counters' lock once so earlier updates are visible
            synchronized (counters) {}
            StateListener listener = dispatcher.listener;
            String tag = T.I_2.a;
            Y.f_2 analytics = listener.player.t;
            analytics.onVideoDisabled(counters.counters);
            return;
        }
        case 20: {
            o0.k_2 renderer = (o0.k_2) target;
            SurfaceTexture newTexture = (SurfaceTexture) payload;
            SurfaceTexture previousTexture = renderer.g;
            Surface previousSurface = renderer.h;
            // The fields are replaced before the listeners are told, so later reads of g and h see
            // the new texture and surface pair.
            Surface surface = new Surface(newTexture);
            renderer.g = newTexture;
            renderer.h = surface;
            for (StateListener link : renderer.a) { link.player.T(surface); }
            // The old texture and surface are released only after every listener's player has been
            // handed the new surface.
            if (previousTexture != null) previousTexture.release();
            if (previousSurface != null) previousSurface.release();
            return;
        }
        case 21: {
            String url = (String) payload;
            Bitmap bitmap;
            try {
                S0.h_2 requestBuilder = new S0.h_2();
                requestBuilder.t(url);
                Y.e request = requestBuilder.a();
                e2.y_2 response = ImageLoader.client.a(request).d();
                try {
                    e2.z_2 body;
                    // A response that fails x() or has no body gives a null bitmap, which is
                    // neither cached nor posted.
                    if (!response.x() || (body = response.g) == null) { bitmap = null; }
                    else {
                        byte[] data = body.w();
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // This first pass reads only the image bounds, without allocating pixels.
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                        int shift = 1;
                        while (bounds.outWidth / (shift * 2) >= 168 && bounds.outHeight / (shift * 2) >= 168) shift *= 2;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = shift;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    }
                } catch (Throwable err) {
                    // The response is passed to a_2.p with the error before rethrowing, and with
                    // null on the normal path.
                    android.support.v4.media.session.a_2.p(response, err);
                    throw err;
                }
                android.support.v4.media.session.a_2.p(response, null);
            } catch (Exception error) { bitmap = null; }
            if (bitmap != null) {
                ImageLoader.cache.put(url, bitmap);
                ImageView view = (ImageView) target;
                // The bitmap is cached under its URL first, then BackgroundTask kind 20 is posted
                // to the view with the url and bitmap, so it is applied on the UI thread.
                view.post(new BackgroundTask(view, url, bitmap, 20));
            }
            return;
        }
        case 22: {
            CommentsPanel this$0 = (CommentsPanel) target;
            String renderId = (String) payload;
            Object result;
            // The blocking call's result, or a D1.c_2 wrapping its error, goes to mainHandler.
            try { result = this$0.api.blockAccount(renderId); } catch (Throwable error) { result = new D1.c_2(error); }
            Handler mainHandler = this$0.mainHandler;
            // BackgroundTask kind 22 also receives the renderId that was blocked.
            BackgroundTask applyResult = new BackgroundTask(result, this$0, renderId, 22);
            mainHandler.post(applyResult);
            return;
        }
        case 23: {
            PlaybackController this$0 = (PlaybackController) target;
            NativePlayer player = (NativePlayer) payload;
            // The player may have been replaced since this task was posted, so only the
            // still-current one is bound; errors from binding are swallowed.
            if (this$0.currentPlayer == player) {
                try { this$0.bindPlayer(player); } catch (Throwable ignored) {}
            }
            return;
        }
        case 24: {
            PlaybackController this$0 = (PlaybackController) target;
            PlayerLayoutWaiter listener = (PlayerLayoutWaiter) payload;
            this$0.surfaceView.removeOnLayoutChangeListener(listener); return;
        }
        case 25: {
            TaskQueue this$0 = (TaskQueue) target;
            Q1.l_2 block = (Q1.l_2) payload;
            this$0.lock.lock();
            // closed is true only while block runs under the lock. The finally resets it and
            // unlocks even if block throws.
            this$0.closed = true;
            try {
                block.a(this$0);
            } finally {
                this$0.closed = false;
                this$0.lock.unlock();
            }
            return;
        }
        case 26: {
            PlaybackController this$0 = (PlaybackController) target;
            FrameSize request = (FrameSize) payload;
            // Only the request that is still pending is released. A stale FrameSize is ignored,
            // and its latch is never counted down here.
            if (this$0.pendingDraw == request) { request.latch.countDown(); } return;
        }
        case 27: {
            String url = (String) payload;
            Integer probed;
            try {
                e2.u_2 client = NetworkMonitor.client;
                S0.h_2 requestBuilder = new S0.h_2();
                // The probe targets "<url>/health" with cache-control set to no-store, so it asks
                // for a fresh reply rather than a cached one.
                requestBuilder.t(url + "/health");
                requestBuilder.j("cache-control", "no-store");
                Y.e request = requestBuilder.a();
                e2.y_2 response = client.a(request).d();
                int code;
                try {
                    code = response.d;
                } catch (Throwable err) {
                    android.support.v4.media.session.a_2.p(response, err);
                    throw err;
                }
                android.support.v4.media.session.a_2.p(response, null);
                // Any HTTP status, even a server error, is recorded here as a code; only a thrown
                // error gives null.
                probed = Integer.valueOf(code);
            } catch (Throwable error) {
                probed = null;
            }
            Handler mainHandler = NetworkMonitor.mainHandler;
            Q1.l_2 callback = (Q1.l_2) target;
            // Kind 28 takes the probed code as target and the callback as payload, the reverse of
            // this kind's layout.
            DispatchTask applyProbeResult = new DispatchTask(probed, 28, callback);
            mainHandler.post(applyProbeResult); return;
        }
        case 28: {
            Integer probed = (Integer) target;
            Q1.l_2 callback = (Q1.l_2) payload;
            // probing is cleared before the outcome is recorded.
            NetworkMonitor.probing = false;
            boolean reachable = false;
            if (probed != null) {
                W1.a_2 statusRange = new W1.c_2(100, 599, 1);
                int code = probed.intValue();
                // Reachable only when a code was received that lies from 100 up to statusRange.b;
                // a null probe from a thrown error stays false.
                reachable = 100 <= code && code <= statusRange.b;
            }
            NetworkMonitor.probeResult = reachable;
            Handler mainHandler = NetworkMonitor.mainHandler;
            NetworkMonitor.update();
            // The callback receives NetworkMonitor.online after update, not the raw
            // probe result.
            if (callback != null) callback.a(NetworkMonitor.online);
            return;
        }
        default: {
            ArrayList<QueuedOp> batch = (ArrayList<QueuedOp>) target;
            for (QueuedOp op : batch) {
                LinkedHashMap<?, ?> pending = OfflineQueue.queue.entries;
                // Drop the entry only if it still holds this exact op
                if (Intrinsics.areEqual(pending.get(op.key()), op)) {
                    pending.remove(op.key());
                }
            }
            ExecutorService executorService = OfflineQueue.executor;
            // The pruned queue is saved before flushing is cleared, the counts are logged and
            // onReconciled runs.
            OfflineQueue.save();
            OfflineQueue.flushing = false;
            Logger2.info("net", "离线队列同步 " + batch.size() + " 条，剩 " + OfflineQueue.queue.entries.size());
            Q1.a_2 onReconciled = (Q1.a_2) payload;
            if (onReconciled != null) onReconciled.b();
            return;
        }
    }
    }
}

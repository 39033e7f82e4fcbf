/*
 * Runs one step chosen by the int extra, reading its inputs from four untyped slots that each
 * branch casts to its own types. Some branches make a blocking call, such as verifying a login,
 * posting a comment, flushing queued likes and favorites, uploading a file or listing a remote
 * directory. They then hand the result on by posting a follow-up Runnable to a Handler or by
 * calling a callback. Other branches apply a result to a view or manager. Outcomes are passed
 * along either as the returned value or as a D1.c_2 wrapping the caught Throwable, and branches
 * test which one they got with instanceof D1.c_2 or D1.d_2.a. Branch 4 posts a branch-5 PostTask,
 * so a comment submission and its result handling run as two separate tasks.
 */
package app.ui;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;

import app.cover.ApiClient;
import app.cover.ApiException;
import app.download.ByteCountFormatter;
import app.download.VerifyException;
import app.download.DownloadException;
import app.download.LabelSource;
import app.download.SignatureCheckResult;
import app.download.UpdateManager;
import app.log.Logger2;
import app.media3.ClientEvent;
import app.media3.EventSchemas;
import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.media3.OfflineQueue;
import app.media3.QueuedOp;
import app.playback.BackAwareEditText;
import app.playback.CommentItem;
import app.playback.CommentsPanel;
import app.playback.IssueType;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.ui2.AppUtils;
import app.ui2.ErrorToastTask2;
import app.ui2.PlayerController;
import app.ui2.BrowserPresenter;
import club.alreto.subbox.MainActivity;
import media.extractor.RemoteServerManager;
import http.ApiLog;
import widgets.DownloadState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.jcajce.provider.digest.a_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable carrying out one of several background or UI-thread steps, selected by {@code extra}.
 */
public final class PostTask implements Runnable {
    /**
     * Selects the branch in run(). Three constructors fix it (9, 7 and 5); the others take it from
     * the caller.
     */
    public final int extra;
    /**
     * data, payload, value and variant hold different things in each branch. A task built with the
     * wrong types for its extra fails with a ClassCastException inside run(), not at construction.
     */
    public final Object data;
    public final Object payload;
    public final Object value;
    public final Object variant;

    /**
     * Builds a branch-9 task. The message may be null, in which case run() picks a fixed text from
     * the feedback kind.
     */
    public PostTask(functions.Callback callback, String message, PlayerController playerController, IssueType feedbackKind) {
        this.extra = 9;
        this.payload = callback;
        this.value = message;
        this.data = playerController;
        this.variant = feedbackKind;
    }

    /**
     * The three generic constructors differ only in parameter order and static types. Arguments
     * must follow the order of the chosen overload, or value and variant end up swapped.
     */
    public PostTask(Object payload, Object data, Object value, Object variant, int extra) {
        this.extra = extra;
        this.payload = payload;
        this.data = data;
        this.value = value;
        this.variant = variant;
    }

    /**
     * The fourth argument here is value, a String, while variant is third, unlike the previous
     * overload.
     */
    public PostTask(Object payload, Object data, Object variant, String value, int extra) {
        this.extra = extra;
        this.payload = payload;
        this.data = data;
        this.variant = variant;
        this.value = value;
    }

    /**
     * value and variant come second and third as Strings, and data comes last.
     */
    public PostTask(Object payload, String value, String variant, Object data, int extra) {
        this.extra = extra;
        this.payload = payload;
        this.value = value;
        this.variant = variant;
        this.data = data;
    }

    /**
     * Builds a branch-7 event task. The detail goes into payload and the params into data, so they
     * are not in parameter order.
     */
    public PostTask(String name, String module, String detail, JSONObject params) {
        this.extra = 7;
        this.value = name;
        this.variant = module;
        this.payload = detail;
        this.data = params;
    }

    /**
     * Builds the branch-5 result task that branch 4 posts, carrying the submitted text and reply
     * target so a failure can restore them.
     */
    public PostTask(CommentsPanel commentsPanel, Object result, String text, CommentItem replyTo) {
        this.extra = 5;
        this.data = commentsPanel;
        this.payload = result;
        this.value = text;
        this.variant = replyTo;
    }

    /**
     * Only branch 11 reads resumed. Branches 2, 4, 6, 8 and 10 catch every Throwable from their
     * blocking work, so failures reach the next step as a D1.c_2 value instead of escaping run().
     */
    @Override // java.lang.Runnable
    public final void run() {
        Object res;
        boolean resumed = false;
        switch (this.extra) {
            case 0:
                // Unblock result. A payload that is not a D1.c_2 counts as success, and payload is
                // only tested for an error afterwards.
                boolean failed0 = this.payload instanceof D1.c_2;
                BlockedUsersView blockedUsersView = (BlockedUsersView) this.data;
                if (!failed0) {
                    JSONObject response0 = (JSONObject) this.payload;
                    ArrayList blockedUsers = blockedUsersView.blockedUsers;
                    String userId = (String) this.variant;
                    // Drops the entry matching the user id in variant from the view's list. The
                    // toast then names the user from value.
                    collections.Sets.removeAll(blockedUsers, new CallbackAdapter(0, userId));
                    blockedUsersView.showToast("\u5df2\u89e3\u9664\u5bf9 " + ((String) this.value) + " \u7684\u5c4f\u853d");
                    // Re-renders only while the view is attached, so a result arriving after the
                    // view was removed just updates the list.
                    if (blockedUsersView.isAttachedToWindow()) {
                        blockedUsersView.render();
                    }
                }
                // A non-null Throwable shows the fixed failure prefix combined with the error by
                // AccountConfig.errorMessage.
                Throwable error0 = D1.d_2.a(this.payload);
                if (error0 != null) {
                    blockedUsersView.showToast(AccountConfig.errorMessage("\u89e3\u9664\u5c4f\u853d\u5931\u8d25", error0));
                    return;
                }
                return;
            case 1:
                boolean failed1 = this.payload instanceof D1.c_2;
                LoginDeviceSheet loginDeviceSheet = (LoginDeviceSheet) this.data;
                if (!failed1) {
                    // The toast prefers the name returned by the server. A blank name falls back
                    // to the name passed in value.
                    String deviceName = ((JSONObject) this.payload).optString("name");
                    if (text.StringUtils.isBlank(deviceName)) {
                        deviceName = (String) this.value;
                    }
                    loginDeviceSheet.showToast("\u5df2\u9000\u51fa\u300e" + deviceName + "\u300f");
                    Iterable devices = loginDeviceSheet.devices;
                    ArrayList remaining;
                    // Keeps every device whose id differs from the one in variant. A null device
                    // list stays null instead of becoming empty.
                    if (devices != null) {
                        remaining = new ArrayList();
                        for (Object device : devices) {
                            if (!Intrinsics.areEqual(((JSONObject) device).optString("id"), (String) this.variant)) {
                                remaining.add(device);
                            }
                        }
                    } else {
                        remaining = null;
                    }
                    loginDeviceSheet.devices = remaining;
                    AccountSession accountSession = loginDeviceSheet.sessionStore;
                    Integer devicesCount = (Integer) accountSession.devicesCount;
                    if (devicesCount != null) {
                        // The count drops by one but never below 1. For example, 3 becomes 2, and
                        // 1 would become 0 so it is clamped back to 1. A null count is left
                        // untouched.
                        int newCount = devicesCount.intValue() - 1;
                        if (newCount < 1) {
                            newCount = 1;
                        }
                        accountSession.devicesCount = Integer.valueOf(newCount);
                    }
                    loginDeviceSheet.renderDevices();
                }
                Throwable error1 = D1.d_2.a(this.payload);
                if (error1 != null) {
                    // Only an ApiException supplies its own message. Any other Throwable, or one
                    // with a null message, shows a fixed network text.
                    ApiException apiError1 = error1 instanceof ApiException ? (ApiException) error1 : null;
                    String message = apiError1 != null ? apiError1.getMessage() : null;
                    if (message == null) {
                        message = "\u7f51\u7edc\u4e0d\u901a\uff0c\u7a0d\u540e\u518d\u8bd5";
                    }
                    loginDeviceSheet.showToast(message);
                    return;
                }
                return;
            case 2:
                LoginSheet loginSheet = (LoginSheet) this.payload;
                String loginValue = (String) this.value;
                String loginVariant = (String) this.variant;
                JSONObject loginData = (JSONObject) this.data;
                try {
                    ApiClient loginApi = loginSheet.api;
                    String email = loginSheet.email;
                    // A null loginData throws inside the try, so it is caught and posted as a
                    // failure like any other error.
                    Intrinsics.checkNotNull(loginData);
                    res = loginApi.verifyLogin(email, loginValue, loginVariant, loginData, loginVariant);
                } catch (Throwable th) {
                    res = new D1.c_2(th);
                }
                // Success or failure is always handed to LoginResultTask on the sheet's main
                // handler; nothing is shown from this branch.
                loginSheet.mainHandler.post(new LoginResultTask(loginSheet, res, 0));
                return;
            case 3:
                boolean failed3 = this.payload instanceof D1.c_2;
                // A null payload with no error also lands in the rollback path. D1.d_2.a then
                // yields null, and the fixed "not supported" text is shown instead of an error
                // message.
                JSONObject saved = (JSONObject) (!failed3 ? this.payload : null);
                PrivacyPage privacyPage = (PrivacyPage) this.data;
                if (saved == null) {
                    // Rollback restores the whole settings map captured before the change. For
                    // public_favorites it also restores the shared session value and notifies its
                    // listeners, so other screens revert too.
                    Map previousSettings = (Map) this.variant;
                    privacyPage.settings = previousSettings;
                    String settingKey = (String) this.value;
                    if (settingKey.equals("public_favorites")) {
                        Boolean previousValue = (Boolean) previousSettings.get(settingKey);
                        AccountSession userStore = privacyPage.userStore;
                        userStore.publicFavorites = previousValue;
                        userStore.notifyListeners();
                    }
                    Throwable error3 = D1.d_2.a(this.payload);
                    privacyPage.showToast(error3 != null ? AccountConfig.errorMessage("\u4fdd\u5b58\u5931\u8d25\uff0c\u7a0d\u540e\u518d\u8bd5", error3) : "\u670d\u52a1\u5668\u6682\u4e0d\u652f\u6301\u8fd9\u9879\u8bbe\u7f6e");
                } else {
                    // On success the settings map is rebuilt from the server response. The
                    // session's publicFavorites changes only when the response actually contains
                    // that key.
                    privacyPage.settings = AccountConfig.privacySwitchMap(saved);
                    if (saved.has("public_favorites")) {
                        Boolean publicFavorites = Boolean.valueOf(saved.optBoolean("public_favorites"));
                        AccountSession savedStore = privacyPage.userStore;
                        savedStore.publicFavorites = publicFavorites;
                        savedStore.notifyListeners();
                    }
                }
                if (privacyPage.isAttachedToWindow()) {
                    privacyPage.rebuild();
                    return;
                }
                return;
            case 4:
                String variantText = (String) this.variant;
                CommentItem replyTo = (CommentItem) this.data;
                CommentsPanel panel = (CommentsPanel) this.payload;
                Object position = panel.positionSource.invoke();
                // A position below 1 ms is sent as null. For example, 0 becomes null and 1500
                // stays 1500. The cast to Number assumes positionSource never returns null.
                Long positionMs = (Long) (1 > ((Number) position).longValue() ? null : position);
                LinkedHashMap picked = panel.replyCache;
                String commentText = (String) this.value;
                Intrinsics.checkNotNullParameter(commentText, "text");
                Intrinsics.checkNotNullParameter(picked, "picked");
                LinkedHashMap mentioned = new LinkedHashMap();
                // Keeps only picked names that appear as "@name" in the text. For example, the
                // text "@amy hi @bob" with cache {amy:7, bob:7, cy:9} keeps amy and bob.
                for (Map.Entry entry : (Set<Map.Entry>) picked.entrySet()) {
                    if (text.StringUtils.contains(commentText, "@" + ((String) entry.getKey()), false)) {
                        mentioned.put(entry.getKey(), entry.getValue());
                    }
                }
                Collection mentionValues = mentioned.values();
                Intrinsics.checkNotNullParameter(mentionValues, "<this>");
                // Values are de-duplicated in first-seen order and cut to at most three ids. The
                // example above yields [7].
                List mentionIds = collections.ListUtils.take(collections.ListUtils.toList(new LinkedHashSet(mentionValues)), 3);
                try {
                    ApiClient commentApi = panel.api;
                    String videoId = panel.videoId;
                    // Sends the reply target's id, or null for a top-level comment, along with the
                    // playback position and mention ids.
                    res = commentApi.postComment(videoId, commentText, variantText, replyTo != null ? Integer.valueOf(replyTo.id) : null, positionMs, mentionIds);
                } catch (Throwable th) {
                    res = new D1.c_2(th);
                }
                // The text and reply target travel with the result so branch 5 can put them back
                // into the input if the post fails.
                PostTask postTask = new PostTask(panel, res, commentText, replyTo);
                panel.mainHandler.post(postTask);
                return;
            case 5:
                CommentsPanel resultPanel = (CommentsPanel) this.data;
                // submitting is cleared on both success and failure.
                resultPanel.submitting = false;
                boolean failed5 = this.payload instanceof D1.c_2;
                BackAwareEditText inputField = resultPanel.inputField;
                // On success the input, mention cache, pending comment and reply target are
                // cleared, the keyboard is hidden, requestId is incremented and the comments are
                // reloaded.
                if (!failed5) {
                    inputField.getText().clear();
                    resultPanel.replyCache.clear();
                    resultPanel.pendingComment = null;
                    resultPanel.setReplyTarget(null);
                    Object systemService = resultPanel.activity.getSystemService("input_method");
                    // hideSoftInputFromWindow is skipped when the system service is not an
                    // InputMethodManager.
                    InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                    resultPanel.requestId++;
                    resultPanel.loadComments(!resultPanel.loading);
                }
                Throwable error5 = D1.d_2.a(this.payload);
                if (error5 != null) {
                    int length = inputField.getText().length();
                    String failedText = (String) this.value;
                    // The failed text is put back only when the field is empty, so anything typed
                    // since submitting is kept.
                    if (length == 0) {
                        inputField.setText(failedText);
                    }
                    ApiException apiError5 = error5 instanceof ApiException ? (ApiException) error5 : null;
                    // A 429 starts a cooldown of apiError5.line seconds, or 60 if absent. For
                    // example, 30 gives now + 30000 ms. This path returns before setting
                    // pendingComment or reporting to NetworkMonitor.
                    if (apiError5 != null && apiError5.statusCode == 429) {
                        Integer retryAfter = apiError5.line;
                        int seconds = retryAfter != null ? retryAfter.intValue() : 60;
                        String limitMessage = apiError5.getMessage();
                        resultPanel.cooldownUntil = (seconds * 1000L) + System.currentTimeMillis();
                        resultPanel.limitMode = apiError5.detail;
                        resultPanel.limitMessage = limitMessage;
                        resultPanel.updateCountdown();
                        return;
                    }
                    // Any other failure keeps the text and reply target as pendingComment, reports
                    // the error to NetworkMonitor and re-renders the list.
                    CommentItem failedReply = (CommentItem) this.variant;
                    resultPanel.pendingComment = new kotlin.Pair(failedText, failedReply);
                    Handler networkHandler = NetworkMonitor.mainHandler;
                    NetworkMonitor.reportFailure(error5);
                    resultPanel.renderComments();
                    return;
                }
                return;
            case 6:
                ArrayList flushed = new ArrayList();
                // Queued ops run in order. A kind equal to "like" maps to like or unlike, and
                // every other kind maps to favorite or unfavorite, with on choosing the direction.
                for (QueuedOp queuedOp : (List<QueuedOp>) this.payload) {
                    Object opResult;
                    try {
                        boolean isLike = queuedOp.kind.equals("like");
                        ApiClient opApi = (ApiClient) this.data;
                        String opToken = (String) this.value;
                        boolean enabled = queuedOp.on;
                        String targetId = queuedOp.videoId;
                        if (isLike) {
                            opResult = enabled ? opApi.likeVideo(targetId, opToken) : opApi.unlikeVideo(targetId, opToken);
                        } else if (enabled) {
                            Object apiLog = ApiClient.JSON_TYPE;
                            opResult = opApi.favoriteVideo(targetId, opToken, null);
                        } else {
                            opResult = opApi.unfavoriteVideo(targetId, opToken);
                        }
                    } catch (Throwable th) {
                        opResult = new D1.c_2(th);
                    }
                    Throwable opError = D1.d_2.a(opResult);
                    if (opError != null) {
                        // Stop at the first failure that is not a 4xx client error; a network failure is
                        // told, as every request's is, so the network's return sends the queue.
                        if (!(opError instanceof ApiException)) {
                            NetworkMonitor.reportFailure(opError);
                            break;
                        }
                        int status = ((ApiException) opError).statusCode;
                        // A status from 400 to 499 falls through and is added to flushed like a
                        // success. For example, with ops A ok, B 404, C 503, D, flushed is [A, B],
                        // and D is never tried.
                        if (400 > status || status >= 500) {
                            break;
                        }
                    }
                    flushed.add(queuedOp);
                }
                Handler queueHandler = OfflineQueue.mainHandler;
                kotlin.jvm.functions.Function0 onDone = (kotlin.jvm.functions.Function0) this.variant;
                // Only the ops handled before the first stop are handed on, together with variant
                // as the completion function, on the offline queue's main handler.
                queueHandler.post(new DispatchTask(flushed, 29, onDone));
                return;
            case 7:
                long currentTimeMillis = System.currentTimeMillis();
                EventSchemas schemas = EventTracker.schemas;
                schemas.getClass();
                String eventName = (String) this.value;
                Intrinsics.checkNotNullParameter(eventName, "name");
                String module = (String) this.variant;
                Intrinsics.checkNotNullParameter(module, "module");
                Map schemaMap = (Map) EventSchemas.eventSchemas;
                // Events whose name has no schema entry are dropped without logging.
                if (schemaMap.containsKey(eventName)) {
                    // The module has characters matching invalidKeyPattern replaced by "_" and is
                    // cut to 64 characters. If that leaves it empty, the whole event is dropped.
                    String moduleKey = text.StringUtils.take(64, EventSchemas.invalidKeyPattern.replace(module, "_"));
                    if (moduleKey.length() <= 0) {
                        moduleKey = null;
                    }
                    if (moduleKey != null) {
                        String detail = (String) this.payload;
                        String detailKey;
                        // The detail is cleaned the same way, but a null or empty result only
                        // clears detailKey and the event is still recorded.
                        if (detail == null || (detailKey = text.StringUtils.take(64, EventSchemas.invalidKeyPattern.replace(detail, "_"))).length() <= 0) {
                            detailKey = null;
                        }
                        if (eventName.equals("error_shown")) {
                            // Drop repeats of the same error within two seconds.
                            String dedupKey = a_2.e(moduleKey, "|", detailKey);
                            HashMap pendingByKey = schemas.entries;
                            Long lastShown = (Long) pendingByKey.get(dedupKey);
                            // The dedup key is module|detail, and the stored time is updated only
                            // when an event passes. With shows at 1000, 2500 and 3100 ms, the 2500
                            // one is dropped and 3100 is recorded, because it is measured from
                            // 1000.
                            if (lastShown != null) {
                                if (currentTimeMillis - lastShown.longValue() < 2000L) {
                                    return;
                                }
                            }
                            pendingByKey.put(dedupKey, Long.valueOf(currentTimeMillis));
                        }
                        Set allowedKeys = (Set) schemaMap.get(eventName);
                        JSONObject sourceParams;
                        JSONObject sanitizedParams;
                        // Params are kept only when the schema lists allowed keys and params were
                        // given. Otherwise the event carries null params.
                        if (allowedKeys != null && (sourceParams = (JSONObject) this.data) != null) {
                            JSONObject filtered = new JSONObject();
                            Iterator<String> keys = sourceParams.keys();
                            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                            try {
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    if (allowedKeys.contains(key)) {
                                        Object paramValue = sourceParams.opt(key);
                                        // Strings are cut to 64 characters, and numbers and
                                        // booleans are kept as they are. Values of any other type,
                                        // such as nested objects or JSON null, are left out.
                                        if (paramValue instanceof String) {
                                            filtered.put(key, text.StringUtils.take(64, (String) paramValue));
                                        } else if (paramValue instanceof Number || paramValue instanceof Boolean) {
                                            filtered.put(key, paramValue);
                                        } else if (paramValue instanceof JSONArray) {
                                            JSONArray trimmed = new JSONArray();
                                            JSONArray items = (JSONArray) paramValue;
                                            // Arrays keep at most their first 10 items, each read
                                            // as a string; empty items are skipped and the rest
                                            // are cut to 64 characters.
                                            int itemCount = Math.min(items.length(), 10);
                                            for (int index = 0; index < itemCount; index++) {
                                                String item = items.optString(index);
                                                Intrinsics.checkNotNull(item);
                                                if (item.length() <= 0) {
                                                    item = null;
                                                }
                                                if (item != null) {
                                                    trimmed.put(text.StringUtils.take(64, item));
                                                }
                                            }
                                            filtered.put(key, trimmed);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON errors during filtering escape as unchecked exceptions
                                // through rethrow.
                                throw rethrow(e);
                            }
                            // A filter that kept no keys yields null params instead of an empty
                            // object.
                            sanitizedParams = filtered.length() > 0 ? filtered : null;
                        } else {
                            sanitizedParams = null;
                        }
                        ClientEvent clientEvent = new ClientEvent(eventName, moduleKey, detailKey, currentTimeMillis, sanitizedParams);
                        E1.g_2 store = schemas.queue;
                        store.addLast(clientEvent);
                        // The store holds at most 500 events, dropping the oldest first.
                        while (store.size() > 500) {
                            store.removeFirst();
                        }
                        // The log line uses the raw module and detail, not the cleaned keys.
                        Logger2.info("event", eventName + " " + module + " " + (detail == null ? "" : detail));
                        Handler trackerHandler = EventTracker.mainHandler;
                        // With 20 or more queued events the timeout is scheduled immediately;
                        // otherwise it waits 60000 ms.
                        EventTracker.scheduleTimeout(store.size() >= 20 ? 0L : 60000L);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                BrowserPresenter serverListPanel = (BrowserPresenter) this.payload;
                ServerConfig serverConfig = (ServerConfig) this.data;
                Uri uri = (Uri) this.variant;
                String targetName = (String) this.value;
                try {
                    // The remote file system opened on first use is kept in openFileSystem and reused
                    // by later uploads.
                    RemoteFileSystem remoteFileSystem = serverListPanel.openFileSystem;
                    if (remoteFileSystem == null) {
                        remoteFileSystem = serverListPanel.resolver.open(serverConfig.id);
                        serverListPanel.openFileSystem = remoteFileSystem;
                    }
                    // A null stream from the content resolver becomes an IOException with a fixed
                    // message, which is posted as a failure.
                    InputStream inputStream = serverListPanel.activity.getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        throw new IOException("\u6253\u4e0d\u5f00\u8fd9\u4e2a\u6587\u4ef6");
                    }
                    try {
                        // The descriptor is used only to read the declared length. Without one, -1
                        // is passed to write.
                        AssetFileDescriptor descriptor = serverListPanel.activity.getContentResolver().openAssetFileDescriptor(uri, "r");
                        long declaredLength;
                        if (descriptor != null) {
                            try {
                                declaredLength = descriptor.getLength();
                            } catch (Throwable th) {
                                android.support.v4.media.session.a_2.p(descriptor, th);
                                throw th;
                            }
                            android.support.v4.media.session.a_2.p(descriptor, null);
                        } else {
                            declaredLength = -1;
                        }
                        remoteFileSystem.write(targetName, inputStream, declaredLength);
                    } catch (Throwable th) {
                        android.support.v4.media.session.a_2.p(inputStream, th);
                        throw th;
                    }
                    android.support.v4.media.session.a_2.p(inputStream, null);
                    // Success is signalled as Unit.INSTANCE; either outcome is posted to
                    // ErrorToastTask2 on the panel's main handler.
                    res = Unit.INSTANCE;
                } catch (Throwable th) {
                    res = new D1.c_2(th);
                }
                serverListPanel.mainHandler.post(new ErrorToastTask2(res, serverListPanel, 0));
                return;
            case 9:
                Q1.l_2 callback = (Q1.l_2) this.payload;
                String toastText = (String) this.value;
                // The callback receives the message, possibly null, before any fallback text is
                // chosen.
                callback.invoke(toastText);
                MainActivity mainActivity = ((PlayerController) this.data).activity;
                if (toastText == null) {
                    // With no message, the fixed thank-you text depends on whether the feedback
                    // kind is OUT_OF_SYNC. Toast duration 0 is Toast.LENGTH_SHORT.
                    toastText = (IssueType) this.variant == IssueType.OUT_OF_SYNC ? "\u8c22\u8c22\uff0c\u5df2\u8bb0\u4e0b" : "\u5df2\u6536\u5230\u53cd\u9988\uff0c\u8c22\u8c22";
                }
                Toast.makeText(mainActivity, toastText, 0).show();
                return;
            case 10:
                PlayerController playerController = (PlayerController) this.data;
                String serverKey = (String) this.value;
                String listPath = (String) this.variant;
                try {
                    // A file system is opened for each listing and closed on both paths. Errors
                    // from close are ignored, so they never replace the list result or the
                    // original exception.
                    RemoteFileSystem fileSystem = playerController.store.open(serverKey);
                    try {
                        res = fileSystem.list(listPath);
                    } catch (Throwable th) {
                        try {
                            fileSystem.close();
                        } catch (Throwable ignored) {
                        }
                        throw th;
                    }
                    try {
                        fileSystem.close();
                    } catch (Throwable ignored) {
                    }
                } catch (Throwable th) {
                    res = new D1.c_2(th);
                }
                ((Q1.l_2) this.payload).a(new D1.d_2(res));
                return;
            case 11:
                UpdateManager updateManager = (UpdateManager) this.payload;
                Serializable downloaded = (Serializable) this.data;
                android.app.Dialog bottomSheet = (android.app.Dialog) this.value;
                LabelSource labelSource = (LabelSource) this.variant;
                // Download state is cleared before any early return, so it is reset even when the
                // activity is finishing.
                updateManager.downloadCall = null;
                updateManager.downloading = false;
                updateManager.progressDialog = null;
                try {
                    bottomSheet.dismiss();
                } catch (Throwable ignored) {
                }
                // resumed is true when the lifecycle state is at least RESUMED. It decides between
                // acting at once and leaving a notification.
                if (updateManager.activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    resumed = true;
                }
                RemoteServerManager remoteServerManager = updateManager.cacheConfig;
                DownloadState downloadState = (DownloadState) remoteServerManager.second;
                downloadState.lastPercent = -1;
                downloadState.lastNotifiedAt = -4611686018427387904L;
                try {
                    // Cancels notification id 4207 with a null tag, ignoring any error.
                    NotificationManagerCompat.from((Context) remoteServerManager.first).cancel(null, 4207);
                } catch (Throwable ignored) {
                }
                // Nothing else runs once the activity is finishing or destroyed, including result
                // handling and the retry dialog.
                if (updateManager.activity.isFinishing() || updateManager.activity.isDestroyed()) {
                    return;
                }
                if (!(downloaded instanceof D1.c_2)) {
                    File file = (File) downloaded;
                    // When not in the foreground, the file and label are kept in signatureDialog
                    // and a notification is shown; otherwise installOrVerify runs directly.
                    if (!resumed) {
                        updateManager.signatureDialog = new Pair(file, labelSource);
                        updateManager.cacheConfig.showNotification(labelSource.label(), "\u56de\u5230 Sub-box \u7ee7\u7eed\u5b89\u88c5", true);
                        return;
                    } else {
                        updateManager.installOrVerify(file, labelSource);
                        return;
                    }
                }
                Throwable error11 = D1.d_2.a(downloaded);
                if (error11 != null) {
                    // An IOException whose message is exactly "Canceled" goes to onCanceled
                    // without logging, a notice or a retry dialog.
                    if (!(error11 instanceof IOException) || !Intrinsics.areEqual(error11.getMessage(), "Canceled")) {
                        Logger2.warn("update", "\u4e0b\u8f7d\u5b89\u88c5\u5305\u5931\u8d25", error11);
                        File partFile = new File(updateManager.getUpdateDir(), labelSource.fileName.concat(".part"));
                        // The size of the partial ".part" file, or 0 if it is absent, is quoted in
                        // the notice.
                        long partLength = partFile.isFile() ? partFile.length() : 0L;
                        boolean checksumFailed = error11 instanceof VerifyException;
                        String notice;
                        // Notices are chosen in this order: VerifyException, then
                        // DownloadException with the partial size, then an interruption text that
                        // includes the size only when it is above 0.
                        if (checksumFailed) {
                            notice = "\u5b89\u88c5\u5305\u6821\u9a8c\u6ca1\u901a\u8fc7\uff0c\u5df2\u5220\u9664\uff0c\u91cd\u65b0\u4e0b\u8f7d";
                        } else if (error11 instanceof DownloadException) {
                            notice = a_2.v("\u4e0b\u8f7d\u5931\u8d25\uff1a\u670d\u52a1\u5668\u6682\u65f6\u4e0d\u53ef\u7528\uff08\u5df2\u4e0b\u8f7d ", AppUtils.formatFileSize(partLength), "\uff0c\u91cd\u8bd5\u4f1a\u63a5\u7740\u4e0b\uff09");
                        } else {
                            ByteCountFormatter formatter = ByteCountFormatter.INSTANCE;
                            notice = partLength > 0 ? "\u4e0b\u8f7d\u4e2d\u65ad\u4e86\uff1a\u7f51\u7edc\u65ad\u5f00\uff08\u5df2\u4e0b\u8f7d " + formatter.a(partLength) + "\uff0c\u91cd\u8bd5\u4f1a\u63a5\u7740\u4e0b\uff09" : "\u4e0b\u8f7d\u4e2d\u65ad\u4e86\uff1a".concat("\u7f51\u7edc\u65ad\u5f00");
                        }
                        // The failure notification is shown only when not in the foreground, but
                        // the retry dialog is shown in either case.
                        if (!resumed) {
                            updateManager.cacheConfig.showNotification(labelSource.label(), notice, false);
                        }
                        Handler handler = EventTracker.mainHandler;
                        // Records error_shown for module update with detail verify, server or
                        // interrupted, using the same order as the notice choice.
                        EventTracker.trackEvent("error_shown", "update", checksumFailed ? "verify" : error11 instanceof DownloadException ? "server" : "interrupted", null);
                        updateManager.showRetryDialog(labelSource, notice);
                        return;
                    }
                    updateManager.onCanceled();
                    return;
                }
                return;
            default:
                UpdateManager signatureManager = (UpdateManager) this.payload;
                // Signature result branch. Nothing is logged or shown once the activity is
                // finishing or destroyed.
                if (signatureManager.activity.isFinishing() || signatureManager.activity.isDestroyed()) {
                    return;
                }
                LabelSource checkedLabel = (LabelSource) this.data;
                StringBuilder signatureLog = app.common.Counts.builderOf("\u7b7e\u540d\u6bd4\u5bf9 ", checkedLabel.fileName, "\uff1a");
                signatureLog.append((SignatureCheckResult) this.value);
                Logger2.info("update", signatureLog.toString());
                // Only SignatureCheckResult.SAME installs the file in variant; every other result
                // opens the signature-changed dialog.
                if (this.value == SignatureCheckResult.SAME) {
                    signatureManager.installApk((File) this.variant);
                    return;
                } else {
                    signatureManager.showSignatureChangedDialog(checkedLabel);
                    return;
                }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception leaves as it is. Callers write "throw
        // rethrow(e)" so the compiler sees a throw, even though this method never returns.
        throw (T) thrown;
    }
}

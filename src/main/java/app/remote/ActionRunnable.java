/*
 * Runs one of several steps chosen by kind, with the four Object slots and index carrying that
 * step's inputs. Kinds 0 and 2 hand values on to a playback session or a bridge request. Kind 1
 * posts page metadata and records success stamps in a file. Kind 3 restores a list row after a
 * failed delete, and kinds 4 and 10 rename or play a remote entry. For remote folders, DLNA
 * devices and media servers the work comes in two halves: kinds 5, 6 and the default case make the
 * blocking list call, wrap any failure in D1.c_2 and post a new ActionRunnable of kind 7, 9 or 8
 * to mainHandler to render it. Those render steps, and closeIfStale, compare the carried index
 * with BrowserPresenter.requestId, so results of a superseded request are dropped.
 */
package app.remote;

import kotlin.text.Charsets;
import kotlin.Unit;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import common.ByteUtilsKt;
import collections.ListUtils;
import R.CommonUtils;
import app.cover.CoverHelper;
import app.cover.PageMetaCache;
import app.cover.SyncTask;
import sequences.ExceptionChain;
import http.HttpResponse;
import app.log.Logger2;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.media2.Device;
import app.media2.Item;
import app.media2.MediaApi;
import app.media2.DlnaClient;
import app.media2.MediaServerConfig;
import app.media3.ConnectErrorKind;
import app.media3.NasFailure;
import app.media3.NasViews;
import app.remote2.ErrorMessages;
import app.remote2.RemoteEntry;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.remote2.ValueMapper;
import builders.RequestBuilder;
import app.session.PlaybackOffsets;
import app.session.SessionConfig;
import app.state.ListState;
import request.HttpRequest;
import app.stream.PlaybackSession;
import text.StringUtils;
import app.text.StringUtils2;
import app.ui.LikeListView;
import app.ui2.ErrorToastTask;
import app.ui2.ItemActionCallable;
import app.ui2.ItemMenuAction;
import app.ui2.LoadedSubtitle;
import app.ui2.PlaySource;
import app.ui2.BrowserPresenter;
import app.ui2.ServerMenuAction;
import app.ui2.ViewFactory;
import app.util.AppUtils;

import club.alreto.subbox.SubBoxBridge;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(); values 0 to 10 have their own case, and every other value runs
     * the media-server listing in the default case.
     */
    public final int kind;
    /**
     * Carries the request id for the browser steps, the attempt number for kind 1 and a row
     * position for kind 3; kinds 0 and 2 pass it on to the call they make.
     */
    public final int index;
    /**
     * The meaning of first to fourth depends on kind; each case casts them to the types it
     * expects, so a slot of the wrong type fails with ClassCastException inside run().
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Takes the index first; case 6 uses this form to post kind 9, and the default case uses it to
     * post kind 8.
     */
    public ActionRunnable(int i, Object obj, Object obj2, Object obj3, Object obj4, int i2) {
        this.kind = i2;
        this.index = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    /**
     * The index is the fourth argument here, and the fourth slot takes a String.
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, int i, String str, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.index = i;
        this.fourth = str;
    }

    /**
     * The index is the fifth argument, after all four slots.
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.index = i;
    }

    /**
     * Fixes kind 7, the step that renders a remote directory listing; case 5 posts it with the
     * listing or its wrapped failure in the third slot.
     */
    public ActionRunnable(BrowserPresenter serverListPanel, RefreshTask sessionHolder, int i, Object obj, ServerConfig serverConfig) {
        this.kind = 7;
        this.first = serverListPanel;
        this.second = sessionHolder;
        this.index = i;
        this.third = obj;
        this.fourth = serverConfig;
    }

    @Override
    public final void run() {
        // Any throwable from a case reaches the catch at the end and leaves run() with its
        // original type.
        try {
            switch (this.kind) {
                case 0: {
                    PlaybackSession playbackSession = ((PlayerHolder) this.first).owner.playbackSession;
                    Pair pair = (Pair) this.second;
                    // Pair.first is the Integer and Pair.second the session Item; index goes in as
                    // the last argument of notifyLoad.
                    playbackSession.notifyLoad((Integer) pair.first, (app.session.Item) pair.second, (SessionConfig) this.third, (PlaybackOffsets) this.fourth, this.index);
                    return;
                }
                case 1: {
                    // Kind 1 uploads one page's metadata and records a timestamp only when the
                    // server accepts it; index is the attempt number and fourth is the key held in
                    // recentUploads.
                    PageMetaCache pageMetaCache = (PageMetaCache) this.first;
                    JSONObject meta = (JSONObject) this.second;
                    String pageKey = (String) this.third;
                    int attempt = this.index;
                    String uploadKey = (String) this.fourth;
                    // A trailing '/' is trimmed so the route joins with a single slash, e.g. a
                    // base ending in "/api/" becomes "/api" + "/v1/home/page-meta"; an empty base
                    // counts as failure and no request is made.
                    String baseUrl = StringUtils.trimTrailing((String) pageMetaCache.activity.b(), '/');
                    boolean success;
                    if (baseUrl.length() != 0) {
                        // Everything from the first '#' on is dropped and the rest is trimmed;
                        // only a result starting with "http" is posted, and anything else counts
                        // as failure.
                        String pageUrl = StringUtils.trim(StringUtils.substringBefore(meta.optString("page_url"), '#')).toString();
                        if (StringUtils2.startsWith(pageUrl, "http", false)) {
                            // Missing string fields become "" through optString, and missing
                            // actors, tags, genres or labels become an empty array or object, so
                            // the body carries every key.
                            JSONObject request = new JSONObject().put("page_url", pageUrl).put("site", meta.optString("site")).put("code", meta.optString("code")).put("title", meta.optString("title"));
                            JSONArray actors = meta.optJSONArray("actors");
                            JSONObject withActors = request.put("actors", actors == null ? new JSONArray() : actors);
                            JSONArray tags = meta.optJSONArray("tags");
                            JSONObject withTags = withActors.put("tags", tags == null ? new JSONArray() : tags);
                            JSONArray genres = meta.optJSONArray("genres");
                            JSONObject withGenres = withTags.put("genres", genres == null ? new JSONArray() : genres).put("maker", meta.optString("maker")).put("series", meta.optString("series")).put("released_at", meta.optString("released_at"));
                            JSONObject labels = meta.optJSONObject("labels");
                            JSONObject payload = withGenres.put("labels", labels == null ? new JSONObject() : labels);
                            RequestBuilder requestBuilder = new RequestBuilder();
                            requestBuilder.url(baseUrl.concat("/v1/home/page-meta"));
                            requestBuilder.header("accept", "application/json");
                            requestBuilder.header("content-type", "application/json; charset=utf-8");
                            String payloadText = payload.toString();
                            requestBuilder.method("POST", CommonUtils.toRequestBody(payloadText, PageMetaCache.JSON_MEDIA_TYPE));
                            HttpRequest build = requestBuilder.build();
                            try {
                                // An Exception from the call, the body read or the handling below
                                // is logged by the outer catch and counts as failure; a null body
                                // is read as "".
                                HttpResponse response = pageMetaCache.store.newCall(build).execute();
                                Throwable failure = null;
                                try {
                                    e2.z_2 responseBody = response.body;
                                    String body = responseBody != null ? responseBody.z() : null;
                                    if (body == null) {
                                        body = "";
                                    }
                                    int code = response.code;
                                    if (code == 404 || code == 405) {
                                        // The server has no such route; treat the page as handled.
                                        Logger2.info("PageMeta", "route missing " + code + " page=" + CoverHelper.normalizeUrl(pageUrl));
                                        success = true;
                                    } else {
                                        // For a 2xx status the body's "ok" flag decides: an absent
                                        // flag counts as true, and a body that is not JSON also
                                        // counts as success, while {"ok":false} is a failure. Any
                                        // other status fails.
                                        if (response.isSuccessful()) {
                                            Object ok;
                                            try {
                                                ok = new JSONObject(body).optBoolean("ok", true);
                                            } catch (Throwable th) {
                                                ok = new D1.c_2(th);
                                            }
                                            success = (Boolean) (ok instanceof D1.c_2 ? Boolean.TRUE : ok);
                                        } else {
                                            success = false;
                                        }
                                        if (success) {
                                            // The "already" or "unchanged" flag only changes the
                                            // log line; a body that fails to parse logs false.
                                            Object already;
                                            try {
                                                JSONObject result = new JSONObject(body);
                                                already = result.optBoolean("already") || result.optBoolean("unchanged");
                                            } catch (Throwable th) {
                                                already = new D1.c_2(th);
                                            }
                                            boolean alreadyStored = (Boolean) (already instanceof D1.c_2 ? Boolean.FALSE : already);
                                            Logger2.info("PageMeta", "ok already=" + alreadyStored + " page=" + CoverHelper.normalizeUrl(pageUrl));
                                        } else {
                                            Logger2.warn("PageMeta", "fail " + code + " body=" + StringUtils.truncate(160, body) + " page=" + CoverHelper.normalizeUrl(pageUrl), null);
                                        }
                                    }
                                } catch (Throwable th) {
                                    // The failure is kept before rethrowing so the call in finally
                                    // receives it along with the response.
                                    failure = th;
                                    throw th;
                                } finally {
                                    android.support.v4.media.session.a_2.p(response, failure);
                                }
                            } catch (Exception e) {
                                Logger2.warn("PageMeta", "post failed page=" + CoverHelper.normalizeUrl(pageUrl), e);
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    if (success) {
                        long now = System.currentTimeMillis();
                        LinkedHashMap timestamps = pageMetaCache.loadTimestamps();
                        String json;
                        synchronized (pageMetaCache.lock) {
                            // The stamp is keyed by CoverHelper.normalizeUrl(pageKey), not by the raw
                            // key.
                            timestamps.put(CoverHelper.normalizeUrl(pageKey), now);
                            // Drop entries older than seven days, then keep at most 500.
                            Iterator iterator = timestamps.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                // Example: with now at 1,000,000,000,000 ms, any stamp below
                                // 999,395,200,000 ms is removed.
                                if (((Number) entry.getValue()).longValue() < now - 604800000L) {
                                    iterator.remove();
                                }
                            }
                            while (timestamps.size() > 500) {
                                // One key is removed per pass, the one ListUtils.firstElement
                                // returns from the key set, until 500 remain; 503 entries take
                                // three passes.
                                timestamps.remove(ListUtils.firstElement(timestamps.keySet()));
                            }
                        }
                        // One write at a time, each with the newest stamps, so an older snapshot
                        // never replaces a newer one and two writers never share the .tmp file.
                        synchronized (pageMetaCache.file) {
                            synchronized (pageMetaCache.lock) {
                                json = new JSONObject(timestamps).toString();
                            }
                            try {
                                // The JSON goes to a sibling .tmp file that is then renamed over
                                // the real file; if renameTo returns false, the text is written to
                                // the file directly. Write errors are caught and ignored, so a
                                // failed save does not fail the step.
                                File file = new File(pageMetaCache.file.getParentFile(), pageMetaCache.file.getName() + ".tmp");
                                Charset charset = Charsets.UTF_8;
                                AppUtils.writeFileText(file, json, charset);
                                if (!file.renameTo(pageMetaCache.file)) {
                                    AppUtils.writeFileText(pageMetaCache.file, json, charset);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } else if (attempt == 0) {
                        // Only a failing first attempt (index 0) drops uploadKey from
                        // recentUploads; a failing later attempt leaves it listed.
                        synchronized (pageMetaCache.lock) {
                            pageMetaCache.recentUploads.remove(uploadKey);
                        }
                    }
                    return;
                }
                case 2: {
                    JSONObject payload = (JSONObject) this.third;
                    String callbackId = (String) this.fourth;
                    SubBoxBridge subBoxBridge = (SubBoxBridge) this.first;
                    // Passes the string in second, the JSON payload and the callback id on,
                    // together with index.
                    SubBoxBridge.runRequest(this.index, subBoxBridge, (String) this.second, payload, callbackId);
                    return;
                }
                case 3: {
                    // Kind 3 handles the outcome of a delete: first is the result, third the row
                    // and fourth its id. onRetry.b() runs for any result not wrapped in D1.c_2,
                    // and the code below runs when D1.d_2.a returns non-null for it.
                    Object result = this.first;
                    LikeListView likeListView = (LikeListView) this.second;
                    if (!(result instanceof D1.c_2)) {
                        likeListView.onRetry.b();
                    }
                    // Undo path: the removed row goes back and its id rejoins state.seenIds, so the
                    // list again shows the entry after a failed delete.
                    if (D1.d_2.a(result) != null) {
                        ViewGroup viewGroup = likeListView.listContainer;
                        int childCount = viewGroup.getChildCount();
                        int position = this.index;
                        // The position is clamped to the child count, e.g. index 7 with 5 children
                        // inserts at 5, so addView is never given a position past the end.
                        viewGroup.addView((LinearLayout) this.third, position <= childCount ? position : childCount);
                        ListState state = likeListView.state;
                        state.getClass();
                        String id = (String) this.fourth;
                        ArrayList ids = (ArrayList) state.seenIds;
                        // The contains check keeps the id from being listed twice.
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                        likeListView.refreshStatus();
                        Toast.makeText(likeListView.getContext(), "删除失败，稍后再试", 0).show();
                    }
                    return;
                }
                case 4: {
                    // Kind 4 renames the entry to newName inside the panel's currentDir, then
                    // posts an ErrorToastTask with the request id and either Unit or the wrapped
                    // failure.
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    ServerConfig serverConfig = (ServerConfig) this.second;
                    RemoteEntry remoteEntry = (RemoteEntry) this.third;
                    String newName = (String) this.fourth;
                    int requestId = this.index;
                    Object result;
                    try {
                        // Reuses the filesystem in openFileSystem, otherwise resolves one by server
                        // id and keeps it there for later actions.
                        RemoteFileSystem remoteFileSystem = serverListPanel.openFileSystem;
                        if (remoteFileSystem == null) {
                            remoteFileSystem = serverListPanel.resolver.open(serverConfig.id);
                            serverListPanel.openFileSystem = remoteFileSystem;
                        }
                        remoteFileSystem.rename(remoteEntry.path, ByteUtilsKt.joinPath(serverListPanel.currentDir, newName));
                        result = Unit.INSTANCE;
                    } catch (Throwable th) {
                        result = new D1.c_2(th);
                    }
                    serverListPanel.mainHandler.post(new ErrorToastTask(requestId, serverListPanel, result, 0));
                    return;
                }
                case 5: {
                    // Kind 5 lists dir on a remote server. A newly opened filesystem passes
                    // closeIfStale before it is stored, so one opened for an abandoned request is
                    // closed and never kept in openFileSystem.
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    ServerConfig serverConfig = (ServerConfig) this.second;
                    String dir = (String) this.third;
                    RefreshTask sessionHolder = (RefreshTask) this.fourth;
                    int requestId = this.index;
                    Object result;
                    try {
                        RemoteFileSystem remoteFileSystem = serverListPanel.openFileSystem;
                        if (remoteFileSystem == null) {
                            remoteFileSystem = serverListPanel.resolver.open(serverConfig.id);
                            closeIfStale(serverListPanel, requestId, remoteFileSystem);
                            serverListPanel.openFileSystem = remoteFileSystem;
                        }
                        try {
                            result = remoteFileSystem.list(dir);
                        } catch (Exception e) {
                            // Failures that a new connection cannot fix are passed on; others retry once.
                            NasFailure failure = NasViews.classifyFailure(serverConfig.host, e);
                            ConnectErrorKind errorKind = failure.kind;
                            if (errorKind == ConnectErrorKind.AUTH || errorKind == ConnectErrorKind.NO_SHARE || errorKind == ConnectErrorKind.PROTOCOL) {
                                throw e;
                            }
                            try {
                                remoteFileSystem.close();
                            } catch (Throwable ignored) {
                            }
                            serverListPanel.openFileSystem = null;
                            // openFileSystem is cleared before resolving again, so if resolve throws,
                            // the panel holds no reference to the filesystem that was just closed.
                            RemoteFileSystem reconnected = serverListPanel.resolver.open(serverConfig.id);
                            closeIfStale(serverListPanel, requestId, reconnected);
                            serverListPanel.openFileSystem = reconnected;
                            // Only one reconnect is tried; if this second list fails, the outer
                            // catch wraps that error and it is posted like any other.
                            result = reconnected.list(dir);
                        }
                    } catch (Throwable th) {
                        result = new D1.c_2(th);
                    }
                    // The result, or the wrapped failure, including a CancellationException from
                    // closeIfStale, goes to a kind-7 step on mainHandler together with
                    // sessionHolder.
                    serverListPanel.mainHandler.post(new ActionRunnable(serverListPanel, sessionHolder, requestId, result, serverConfig));
                    return;
                }
                case 6: {
                    Device device = (Device) this.second;
                    String objectId = (String) this.third;
                    Object result;
                    try {
                        // Kind 6 browses objectId on a DLNA device; the result goes to a kind-9
                        // step with the same request id, objectId and the string in fourth.
                        result = DlnaClient.browse(device, objectId);
                    } catch (Throwable th) {
                        result = new D1.c_2(th);
                    }
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    serverListPanel.mainHandler.post(new ActionRunnable(this.index, serverListPanel, result, objectId, (String) this.fourth, 9));
                    return;
                }
                case 7: {
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    RefreshTask sessionHolder = (RefreshTask) this.second;
                    int requestId = this.index;
                    Object result = this.third;
                    ServerConfig serverConfig = (ServerConfig) this.fourth;
                    // sessionHolder is removed from the handler before the staleness check, so a
                    // pending RefreshTask is cancelled even when this result is discarded.
                    serverListPanel.mainHandler.removeCallbacks(sessionHolder);
                    // A result for an older request is dropped here, which is how a stale
                    // CancellationException from kind 5 ends without any message.
                    if (requestId != serverListPanel.requestId) {
                        return;
                    }
                    if (!(result instanceof D1.c_2)) {
                        serverListPanel.renderEntries((List) result);
                    }
                    Throwable error = D1.d_2.a(result);
                    // On failure the filesystem is closed and cleared, so the next kind-5 step
                    // opens a new one. The list is then replaced by an error panel whose title
                    // joins the server name, the protocol label and the classified failure title,
                    // with a retry action and an edit action labelled by the failure.
                    if (error != null) {
                        try {
                            Closeable remoteFileSystem = serverListPanel.openFileSystem;
                            if (remoteFileSystem != null) {
                                remoteFileSystem.close();
                            }
                        } catch (Throwable ignored) {
                        }
                        serverListPanel.openFileSystem = null;
                        NasFailure failure = NasViews.classifyFailure(serverConfig.host, error);
                        ConnectErrorKind errorKind = failure.kind;
                        Logger2.warn("remote", "读取目录失败（" + errorKind + "）", error);
                        ViewGroup viewGroup = serverListPanel.listContainer;
                        viewGroup.removeAllViews();
                        BrowserPresenter.setStatus(serverListPanel, null);
                        String title = serverConfig.displayName() + " · " + serverConfig.protocol.label + " " + failure.title;
                        kotlin.Pair retryAction = new kotlin.Pair("重试", new ServerMenuAction(serverListPanel, 4));
                        kotlin.Pair editAction = new kotlin.Pair(failure.editLabel, new ItemActionCallable(serverListPanel, serverConfig, 2));
                        // The failure kind's name in lower case (AUTH gives "auth") is passed to
                        // errorPanel; Locale.ROOT keeps the result independent of the device
                        // locale.
                        String kindName = errorKind.name().toLowerCase(Locale.ROOT);
                        LinearLayout linearLayout = NasViews.errorPanel(serverListPanel.activity, title, failure.hint, retryAction, editAction, "nas", kindName, 96);
                        serverListPanel.uiFactory.getClass();
                        viewGroup.addView(linearLayout, ViewFactory.createMatchWidthParams());
                    }
                    return;
                }
                case 8: {
                    // Kind 8 renders the default case's result: a list is stored in mediaList
                    // before rendering, and a failure closes and clears mediaSession so the next
                    // default step fetches a new session.
                    int requestId = this.index;
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    Object result = this.second;
                    String folderTitle = (String) this.third;
                    MediaServerConfig mediaServerConfig = (MediaServerConfig) this.fourth;
                    if (requestId != serverListPanel.requestId) {
                        return;
                    }
                    if (!(result instanceof D1.c_2)) {
                        List list = (List) result;
                        serverListPanel.mediaList = list;
                        serverListPanel.renderMediaItems(list, folderTitle, false, "这里没有内容");
                    }
                    Throwable error = D1.d_2.a(result);
                    if (error != null) {
                        try {
                            Closeable mediaApi = serverListPanel.mediaSession;
                            if (mediaApi != null) {
                                mediaApi.close();
                            }
                        } catch (Throwable ignored) {
                        }
                        serverListPanel.mediaSession = null;
                        Logger2.warn("media-server", "读取失败", error);
                        ViewGroup viewGroup = serverListPanel.listContainer;
                        viewGroup.removeAllViews();
                        BrowserPresenter.setStatus(serverListPanel, null);
                        String title = mediaServerConfig.displayName() + " · " + mediaServerConfig.type.label + " 连接失败";
                        String description = ErrorMessages.describe(error);
                        kotlin.Pair retryAction = new kotlin.Pair("重试", new ServerMenuAction(serverListPanel, 1));
                        kotlin.Pair editAction = new kotlin.Pair("编辑连接", new ItemMenuAction(serverListPanel, mediaServerConfig, 0));
                        LinearLayout linearLayout = NasViews.errorPanel(serverListPanel.activity, title, description, retryAction, editAction, "media-server", "connect", 96);
                        serverListPanel.uiFactory.getClass();
                        viewGroup.addView(linearLayout, ViewFactory.createMatchWidthParams());
                    }
                    return;
                }
                case 9: {
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    // Kind 9 renders a DLNA browse result only while index still equals the
                    // panel's requestId; the status shows a fixed text for an empty list and is
                    // cleared otherwise.
                    if (this.index != serverListPanel.requestId) {
                        return;
                    }
                    Object result = this.second;
                    if (!(result instanceof D1.c_2)) {
                        List list = (List) result;
                        ViewGroup viewGroup = serverListPanel.listContainer;
                        viewGroup.removeAllViews();
                        BrowserPresenter.setStatus(serverListPanel, list.isEmpty() ? "这里没有内容" : null);
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Item item = (Item) iterator.next();
                            // Directories and other items get different icon resources; a row is
                            // clickable only for a directory or for an item with a streamUrl.
                            Integer icon = item.isDirectory ? 2131230912 : 2131230926;
                            boolean clickable = item.isDirectory || item.streamUrl != null;
                            // Each row gets a SyncTask carrying the item, the panel, the browsed
                            // objectId and the string from fourth.
                            SyncTask onClick = new SyncTask(item, serverListPanel, (String) this.third, (String) this.fourth);
                            viewGroup.addView(ViewFactory.createSettingRow(serverListPanel.uiFactory, icon, item.title, item.mimeType, clickable, null, null, onClick, 112));
                        }
                    }
                    Throwable error = D1.d_2.a(result);
                    if (error != null) {
                        BrowserPresenter.setStatus(serverListPanel, null);
                        String message = error.getMessage();
                        // On failure the status is cleared and the error message is shown in a
                        // toast, or a fixed fallback text when the message is null.
                        if (message == null) {
                            message = "浏览失败";
                        }
                        Toast.makeText(serverListPanel.activity, message, 0).show();
                    }
                    return;
                }
                case 10: {
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    // Kind 10 starts playback of a remote file: the status is cleared only for the
                    // current request, but the PlaySource is sent to settings.sendReport in either
                    // case.
                    if (this.index == serverListPanel.requestId) {
                        BrowserPresenter.setStatus(serverListPanel, null);
                    }
                    RemoteEntry remoteEntry = (RemoteEntry) this.second;
                    String path = remoteEntry.path;
                    String parent = ByteUtilsKt.parentPath(path);
                    // When parentPath returns null, "/" is split instead; the folder parts and the
                    // file name feed MediaHintParser.
                    List pathParts = ByteUtilsKt.splitPath(parent == null ? "/" : parent);
                    MediaHints hints = MediaHintParser.fromFileName(remoteEntry.name, pathParts, 4);
                    // The URI is built from the server id and the full path; the fourth slot
                    // supplies the subtitle.
                    PlaySource playSource = new PlaySource(CommonUtils.buildRemoteUri(((ServerConfig) this.third).id, path), remoteEntry.name, (LoadedSubtitle) this.fourth, hints, 16);
                    serverListPanel.settings.sendReport(playSource);
                    return;
                }
                default: {
                    // Any kind above 10, or below 0, lists parentId on a media server. It reuses
                    // mediaSession, or fetches a session and checks it with closeIfStale, then
                    // posts a kind-8 step with the result.
                    BrowserPresenter serverListPanel = (BrowserPresenter) this.first;
                    MediaServerConfig mediaServerConfig = (MediaServerConfig) this.second;
                    String parentId = (String) this.third;
                    int requestId = this.index;
                    String title = (String) this.fourth;
                    Object result;
                    try {
                        MediaApi mediaApi = serverListPanel.mediaSession;
                        if (mediaApi == null) {
                            mediaApi = serverListPanel.fetchMediaSession(mediaServerConfig, false);
                            closeIfStale(serverListPanel, requestId, mediaApi);
                            serverListPanel.mediaSession = mediaApi;
                        }
                        try {
                            result = mediaApi.list(parentId);
                        } catch (Exception e) {
                            // An expired login (HTTP 401 anywhere in the cause chain) gets one retry with a new session.
                            String messages = ExceptionChain.joinMessages(ExceptionChain.mapMessages(ExceptionChain.mapCauses(e, new ValueMapper(14)), new ValueMapper(15)), " ");
                            if (!StringUtils.contains(messages, "401", false)) {
                                throw e;
                            }
                            // The stored session is cleared, the old api closed and the field
                            // nulled before a new fetch, so if fetchMediaSession throws, the panel
                            // holds no closed api. A failure of the retried list is not retried
                            // again; it is wrapped and posted.
                            serverListPanel.mediaStore.clearSession(mediaServerConfig.serverId, null);
                            try {
                                mediaApi.close();
                            } catch (Throwable ignored) {
                            }
                            serverListPanel.mediaSession = null;
                            MediaApi renewed = serverListPanel.fetchMediaSession(mediaServerConfig, false);
                            closeIfStale(serverListPanel, requestId, renewed);
                            serverListPanel.mediaSession = renewed;
                            result = renewed.list(parentId);
                        }
                    } catch (Throwable th) {
                        result = new D1.c_2(th);
                    }
                    serverListPanel.mainHandler.post(new ActionRunnable(requestId, serverListPanel, result, title, mediaServerConfig, 8));
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // A connection or session opened for a request that is no longer current (its server was left
    // meanwhile) is closed, not kept for the next server; the error it ends with is dropped as stale.
    private static void closeIfStale(BrowserPresenter serverListPanel, int requestId, Closeable opened) throws java.io.IOException {
        // The CancellationException is caught by the calling case and posted as its result, and
        // the render step then discards it because the ids differ.
        if (requestId != serverListPanel.requestId) {
            opened.close();
            throw new java.util.concurrent.CancellationException("stale request");
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

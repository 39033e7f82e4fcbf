package app.remote;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import app.cover.ApiClient;
import app.cover.WrittenOffset;
import app.cover.ApiException;
import app.cover.JsResultCallback;
import app.cover.RecentRemoteItem;
import app.cover.SubtitleContext;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.media2.ImageLoader;
import app.media2.MediaApi;
import app.media2.MediaProgressContext;
import app.media2.MediaServerConfig;
import app.media2.MediaSession;
import app.media2.PlaybackReporter;
import app.media2.ServerType;
import app.playback.CommentsPanel;
import app.remote2.ErrorMessages;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.ui.AccountConfig;
import app.ui.AccountSession;
import app.ui.ActionTask;
import app.ui.BlockedUsersView;
import app.ui2.BrowserPresenter;
import app.ui2.PlaySource;
import club.alreto.subbox.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small jobs of several pages, chosen by kind; first, second and third mean what the kind needs.
 * Account kinds: 4 and 12 decode the avatar picture taken by the camera (a file, deleted after) or
 * picked from the gallery (a content uri) and, on the main thread, show it on the circular crop
 * screen whose 确定 hands the cropped square to the waiting callback (null goes on at once); 14
 * refreshes /me for the session that held token (background thread), 15 applies a page of the
 * blocked-users list (main thread), 21 runs a message request and undoes the local change when it
 * fails (background), 22 applies a block from the comments panel (main
 * thread). Other kinds: 5 writes the browser page's offset back (admin), 19 sends one playback
 * report to the media server, 20 shows a loaded image, 26 plays a recent media-server item, 28
 * creates a folder on the open file server.
 */
public final class BackgroundTask implements Runnable {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 23:
                // The native player's 40 ms render tick.
                ((club.lorsaren.player.PlaybackController) first).reportAudioPlayed((android.media.AudioTrack) second, (club.lorsaren.player.NativePlayer) third);
                return;
            case 25: {
                // Video stats for the danmaku bar, applied only while the bar still shows that video.
                app.ui2.DanmakuBar bar = (app.ui2.DanmakuBar) first;
                org.json.JSONObject stats = (org.json.JSONObject) third;
                if (Intrinsics.areEqual(bar.videoKey, second)) {
                    bar.liked = stats.optBoolean("liked", false);
                    bar.favorited = stats.optBoolean("favorited", false);
                    bar.likeCount = stats.optInt("likes", 0);
                    bar.favoriteCount = stats.optInt("favorites", 0);
                    bar.refreshActions();
                }
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) first;
                File file = (File) second;
                Q1.l_2 callback = (Q1.l_2) third;
                Bitmap bitmap;
                try (InputStream in = new FileInputStream(file)) {
                    bitmap = decodePicture(in);
                } catch (Throwable t) {
                    bitmap = null;
                }
                file.delete();
                Bitmap picture = bitmap;
                activity.mainHandler.post(() -> cropThen(activity, picture, callback));
                return;
            }
            case 12: {
                MainActivity activity = (MainActivity) first;
                Q1.l_2 callback = (Q1.l_2) second;
                Uri uri = (Uri) third;
                Bitmap bitmap;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = in == null ? null : decodePicture(in);
                } catch (Throwable t) {
                    bitmap = null;
                }
                Bitmap picture = bitmap;
                activity.mainHandler.post(() -> cropThen(activity, picture, callback));
                return;
            }
            case 5: {
                final MainActivity activity = (MainActivity) this.first;
                final SubtitleContext ctx = (SubtitleContext) this.second;
                long durationMs = ((Long) this.third).longValue();
                Object result;
                try {
                    result = activity.api.writebackSubtitle(ctx.offsetMs, durationMs, ctx.subtitleId, ctx.pageUrl);
                } catch (Throwable e) {
                    result = new D1.c_2(e);
                }
                final Object outcome = result;
                activity.mainHandler.post(() -> {
                    Throwable error = D1.d_2.a(outcome);
                    if (error != null) {
                        // Duration 1 is a long toast.
                        Toast.makeText(activity, android.support.v4.media.session.a_2.R(error), 1).show();
                        return;
                    }
                    String js = "(function(){var b=window.__subBox;return !!(b&&b.applyWriteback&&b.applyWriteback("
                            + outcome + "));})()";
                    activity.webView.evaluateJavascript(js, new JsResultCallback(activity, 0, new WrittenOffset(ctx.offsetMs)));
                });
                return;
            }
            case 20:
                ImageLoader.setBitmap((ImageView) first, (String) second, (Bitmap) third);
                return;
            case 22: {
                Object result = first;
                CommentsPanel panel = (CommentsPanel) second;
                String userId = (String) third;
                Throwable error = D1.d_2.a(result);
                if (error != null) {
                    panel.showError("屏蔽失败", error);
                    return;
                }
                // The blocked user's comments and replies leave the list at once; their danmaku go
                // when the player's and the page's are loaded again.
                panel.comments = CommentsPanel.Companion.filterOutUser(userId, panel.comments);
                panel.renderComments();
                panel.reloadDanmaku();
                Toast.makeText(panel.activity, "已屏蔽", Toast.LENGTH_SHORT).show();
                return;
            }
            case 14: {
                ApiClient api = (ApiClient) first;
                AccountSession session = (AccountSession) second;
                String token = (String) third;
                Object result;
                try {
                    result = api.fetchAccount();
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                Object outcome = result;
                mainHandler.post(() -> {
                    // A sign-out or another sign-in meanwhile makes this answer stale.
                    if (token == null || !token.equals(session.getToken())) return;
                    Throwable error = D1.d_2.a(outcome);
                    if (error == null) {
                        session.applyMeJson((JSONObject) outcome);
                    } else if (error instanceof ApiException && ((ApiException) error).statusCode == 401) {
                        session.clear();
                    }
                });
                return;
            }
            case 15: {
                BlockedUsersView view = (BlockedUsersView) first;
                Object result = second;
                String cursor = (String) third;
                view.loading = false;
                if (result == null) {
                    // The server has no blocks endpoint.
                    view.unsupported = true;
                } else if (result instanceof D1.c_2) {
                    view.showToast(AccountConfig.errorMessage("屏蔽列表获取失败", ((D1.c_2) result).a));
                } else {
                    JSONObject json = (JSONObject) result;
                    // The first page replaces the list; later pages append to it.
                    if (cursor == null) view.blockedUsers.clear();
                    JSONArray items = json.optJSONArray("items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) view.blockedUsers.add(item);
                        }
                    }
                    String next = json.isNull("next") ? null : json.optString("next", null);
                    view.nextCursor = next == null || next.isEmpty() ? null : next;
                }
                if (view.isAttachedToWindow()) view.render();
                return;
            }
            case 21: {
                Q1.l_2 request = (Q1.l_2) first;
                ApiClient api = (ApiClient) second;
                ActionTask undo = (ActionTask) third;
                try {
                    request.a(api);
                } catch (Throwable t) {
                    mainHandler.post(undo::invoke);
                }
                return;
            }
            case 19:
                sendReport((PlaybackReporter) first, (Q1.l_2) second, (String) third);
                return;
            case 26:
                playRecentMedia((BrowserPresenter) first, (MediaServerConfig) second, (RecentRemoteItem) third);
                return;
            case 28: {
                BrowserPresenter presenter = (BrowserPresenter) first;
                ServerConfig server = (ServerConfig) second;
                String path = (String) third;
                Object result;
                try {
                    RemoteFileSystem fileSystem = presenter.openFileSystem;
                    if (fileSystem == null) {
                        fileSystem = presenter.resolver.open(server.id);
                        presenter.openFileSystem = fileSystem;
                    }
                    fileSystem.mkdir(path);
                    result = path;
                } catch (Throwable error) {
                    result = new D1.c_2(error);
                }
                // The status line clears; the folder's listing reloads, or the failure is shown (ErrorToastTask2 1).
                presenter.mainHandler.post(new app.ui2.ErrorToastTask2(result, presenter, 1));
                return;
            }
            default:
                // The other kinds (23, 25) belong to the player and danmaku pages and are added
                // with them.
                throw new IllegalStateException("BackgroundTask kind " + kind);
        }
    }

    /**
     * Shows a picked or captured avatar picture on the circular crop screen over the activity; its
     * 确定 hands the cropped square on to callback, 取消 hands on nothing. A picture that could not
     * be decoded goes on as null.
     */
    static void cropThen(MainActivity activity, Bitmap picture, Q1.l_2 callback) {
        if (picture == null) {
            callback.invoke(null);
            return;
        }
        app.ui.ImageCropView crop = new app.ui.ImageCropView(activity, picture, new app.cover.TransformFunction(callback::invoke, 0));
        app.ui.ImageCropView.current = crop;
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(crop, new android.widget.FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Decodes a picture for the avatar, halving its size while both sides stay at least 256 (the
     * avatar is cut to 256 x 256); null when the bytes are not an image.
     */
    static Bitmap decodePicture(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= 256 && bounds.outHeight / (sampleSize * 2) >= 256) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * POSTs /Sessions/Playing[/name] with the item, source and play session ids and the position,
     * then whatever the mapper adds. Failures are dropped: a missed report is not retried.
     */
    public static void sendReport(PlaybackReporter reporter, Q1.l_2 mapper, String name) {
        try {
            MediaProgressContext context = reporter.context;
            MediaServerConfig server = reporter.store.findServer(context.serverId);
            MediaSession session = reporter.store.findSession(context.serverId);
            if (server == null || session == null || server.type == ServerType.PLEX) {
                return;
            }
            JSONObject body = new JSONObject()
                    .put("ItemId", context.itemId)
                    .put("PlaySessionId", context.playSessionId)
                    .put("PositionTicks", Math.max(reporter.positionMs, 0L) * 10000L);
            if (context.mediaSourceId != null) {
                body.put("MediaSourceId", context.mediaSourceId);
            }
            mapper.a(body);
            String url = server.baseUrl() + "/Sessions/Playing" + (name.length() == 0 ? "" : "/" + name);
            Request request = new Request.Builder()
                    .url(url)
                    .header("X-Emby-Token", session.accessToken)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                    .build();
            try (Response response = reporter.client.real.newCall(request).execute()) {
                response.code();
            }
        } catch (Exception ignored) {
            // 上报失败时忽略。
        }
    }

    /** A media recent keeps the item id as its path; it is played without a subtitle. */
    public static void playRecentMedia(BrowserPresenter presenter, MediaServerConfig server, RecentRemoteItem item) {
        try {
            MediaApi api = presenter.fetchMediaSession(server, false);
            String token = UUID.randomUUID().toString().replace("-", "");
            String videoUrl = api.getVideoUrl(item.path, token);
            MediaHints hints = MediaHintParser.fromFileName(item.name, null, 6);
            MediaProgressContext progress = new MediaProgressContext(server.serverId, item.path, null, token);
            PlaySource source = new PlaySource(videoUrl, item.name, null, hints, progress);
            presenter.mainHandler.post(() -> {
                BrowserPresenter.setStatus(presenter, null);
                presenter.settings.sendReport(source);
            });
        } catch (Throwable error) {
            presenter.mainHandler.post(() -> {
                BrowserPresenter.setStatus(presenter, null);
                Toast.makeText(presenter.activity, ErrorMessages.describe(error), Toast.LENGTH_SHORT).show();
            });
        }
    }
}

package app.remote;

import android.widget.Toast;

import app.cover.RecentRemoteItem;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.media2.MediaApi;
import app.media2.MediaProgressContext;
import app.media2.MediaServerConfig;
import app.media2.MediaSession;
import app.media2.PlaybackReporter;
import app.media2.ProgressBodyMapper;
import app.media2.ServerType;
import app.remote2.ErrorMessages;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.ui2.BrowserPresenter;
import app.ui2.ErrorToastTask;
import app.ui2.PlaySource;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Background jobs of several pages, told apart by kind: 19 sends one playback report to the media
 * server, 26 plays a recent media-server item, 28 creates a folder on the open file server.
 */
public final class BackgroundTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    /** The page's request id when the task was made (kind 28), so a stale result is dropped. */
    public final int requestId;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
        this.requestId = first instanceof BrowserPresenter ? ((BrowserPresenter) first).requestId : 0;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19:
                sendReport((PlaybackReporter) first, (ProgressBodyMapper) second, (String) third);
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
                    RemoteFileSystem fileSystem = presenter.pendingLoad;
                    if (fileSystem == null) {
                        fileSystem = presenter.resolver.resolve(server.id);
                        presenter.pendingLoad = fileSystem;
                    }
                    fileSystem.mkdir(path);
                    result = path;
                } catch (Throwable error) {
                    result = new D1.c_2(error);
                }
                presenter.mainHandler.post(new ErrorToastTask(requestId, presenter, result, 0));
                return;
            }
            default:
                throw new IllegalArgumentException("BackgroundTask kind " + kind);
        }
    }

    /**
     * POSTs /Sessions/Playing[/name] with the item, source and play session ids and the position,
     * then whatever the mapper adds. Failures are dropped: a missed report is not retried.
     */
    public static void sendReport(PlaybackReporter reporter, ProgressBodyMapper mapper, String name) {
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
                    .put("PositionTicks", Math.max(reporter.positionTicks, 0L) * 10000L);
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

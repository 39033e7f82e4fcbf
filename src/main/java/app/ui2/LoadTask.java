/*
 * Runs one of three blocking jobs, chosen by switchingDown. Each job catches any throwable into a
 * D1.c_2 and hands the outcome to a UI-side runnable. Job 0 fetches a subtitle track from a
 * MediaApi, parses it, and posts a UiTask to the BrowserPresenter's mainHandler. Job 1 asks the
 * PlayerController's api for a subtitle and posts a SubtitleTask to the player's handler. The
 * remaining job downloads an APK through UpdateManager, reporting progress to a listener, and
 * passes the result to a PostTask through runOnUiThread. The Object fields are cast to different
 * types in each job.
 */
package app.ui2;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DownloadProgressListener;
import app.download.LabelSource;
import app.download.UpdateManager;
import app.lookup.MediaHints;
import app.media2.MediaApi;
import app.media2.MediaProgressContext;
import app.media2.MediaServerItem;
import app.media2.MediaSubtitleTrack;
import app.remote2.UiTask;
import app.subtitle.SubtitleParser;
import app.ui.PostTask;

import java.io.File;
import java.util.List;

public final class LoadTask implements Runnable {
    public final int switchingDown;
    public final Object owner;
    public final String slug;
    public final Object api;
    public final Object track;
    public final Object item;
    public final Object progress;
    public final Object session;

    /**
     * General constructor. The caller must pass objects of the types that the chosen job casts
     * them to, or run() fails with a ClassCastException.
     */
    public LoadTask(Object owner, String slug, Object api, Object track, Object item, Object progress, Object session, int switchingDown) {
        this.switchingDown = switchingDown;
        this.owner = owner;
        this.slug = slug;
        this.api = api;
        this.track = track;
        this.item = item;
        this.progress = progress;
        this.session = session;
    }

    /**
     * Always selects job 0. Its parameter order differs from the general constructor, and each
     * argument is stored in the field with the matching name.
     */
    public LoadTask(BrowserPresenter owner, MediaApi api, MediaServerItem track, MediaSubtitleTrack item, String slug, MediaHints progress, MediaProgressContext session) {
        this.switchingDown = 0;
        this.owner = owner;
        this.api = api;
        this.track = track;
        this.item = item;
        this.slug = slug;
        this.progress = progress;
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switchingDown) {
            case 0: {
                MediaApi client = (MediaApi) this.api;
                MediaServerItem track = (MediaServerItem) this.track;
                MediaSubtitleTrack item = (MediaSubtitleTrack) this.item;
                Object result;
                try {
                    // getSubtitle is called with the item's id and its mediaSourceId, and its
                    // output is parsed into cues.
                    List cues = SubtitleParser.parseCues(client.getSubtitle(track.id, item, track.mediaSourceId));
                    LoadedSubtitle loadedSubtitle = new LoadedSubtitle(item.displayTitle, cues);
                    // A track that parses to no cues is reported as null.
                    if (cues.isEmpty()) {
                        loadedSubtitle = null;
                    }
                    result = loadedSubtitle;
                } catch (Throwable th) {
                    result = new D1.c_2(th);
                }
                // A failure also becomes null, so UiTask receives null both for an error and for
                // an empty track, and cannot tell the two apart.
                LoadedSubtitle loadedSubtitle2 = (LoadedSubtitle) (!(result instanceof D1.c_2) ? result : null);
                BrowserPresenter serverListPanel = (BrowserPresenter) this.owner;
                serverListPanel.mainHandler.post(new UiTask(serverListPanel, this.slug, track, loadedSubtitle2, (MediaHints) this.progress, (MediaProgressContext) this.session));
                return;
            }
            case 1: {
                PlayerController playerController = (PlayerController) this.owner;
                String it = (String) this.api;
                String reason = (String) this.track;
                Long l = (Long) this.item;
                String str = (String) this.progress;
                Object result;
                try {
                    String str2 = this.slug;
                    // A null slug is sent as an empty string. Here the fields api, track, item and
                    // progress hold the request's strings and Long.
                    result = playerController.api.requestSubtitle(str2 == null ? "" : str2, it, reason, l, str);
                } catch (Throwable th) {
                    result = new D1.c_2(th);
                }
                // The raw result, which is either the answer or a D1.c_2, is passed on unchanged,
                // together with the string in session.
                playerController.handler.post(new SubtitleTask(playerController, result, (String) this.session));
                return;
            }
            default: {
                UpdateManager updateManager = (UpdateManager) this.owner;
                String str3 = this.slug;
                LabelSource labelSource = (LabelSource) this.api;
                File file = (File) this.track;
                h.f_2 bottomSheet = (h.f_2) this.item;
                ProgressBar progressBar = (ProgressBar) this.progress;
                TextView textView = (TextView) this.session;
                Object result;
                try {
                    // downloadApk blocks while it writes to file. The listener gets the same
                    // bottom sheet, label source, progress bar and text view, so it can update
                    // them as the download runs.
                    updateManager.downloadApk(str3, labelSource, file, new DownloadProgressListener(updateManager, bottomSheet, labelSource, progressBar, textView));
                    // On success the outcome is the target File itself.
                    result = file;
                } catch (Throwable th2) {
                    result = new D1.c_2(th2);
                }
                // runOnUiThread runs PostTask on the activity's main thread. PostTask is built
                // with selector 11.
                updateManager.activity.runOnUiThread(new PostTask(updateManager, result, bottomSheet, labelSource, 11));
                return;
            }
        }
    }
}

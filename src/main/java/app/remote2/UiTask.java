/*
 * Runs one of several jobs chosen by kind, reusing six untyped slots whose meaning changes per
 * kind. Kind 0 shows the host-key dialog for TrustingHostKeyVerifier and releases its latch on
 * every exit. Kind 1 applies a danmaku send result, and kind 2 starts a share load. Kinds 3 and 4
 * count the entries on a media or remote file server and post the count or failure through a
 * Handler. Kind 5 forwards a play request, kind 6 submits subtitle feedback, and any other kind
 * applies a feedback result to the home page.
 */
package app.remote2;

import kotlin.jvm.internal.Ref;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import R.CommonUtils;
import app.cover.DialogButtonListener;
import app.cover.DialogClickListener;
import app.cover.HomePageLoader;
import app.helpers.ByteUtilsKt;
import app.log.Logger2;
import app.lookup.MediaHints;
import app.media2.MediaApi;
import app.media2.MediaProgressContext;
import app.media2.MediaServerConfig;
import app.media2.MediaServerItem;
import app.media2.MediaSession;
import app.messages.MessageJob;
import app.playback.Danmaku;
import app.playback.FeedbackContext;
import app.playback.IssueType;
import app.playback.DanmakuOverlayView;
import app.playback.SyncOption;
import app.ui.PostTask;
import app.ui2.AppUtils;
import app.ui2.BrowserPresenter;
import app.ui2.ConnectResultUpdater;
import app.ui2.DanmakuBar;
import app.ui2.PlaySource;
import app.ui2.LoadedSubtitle;
import app.ui2.PlayerController;

import club.alreto.subbox.MainActivity;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;

public final class UiTask implements Runnable {
    // Selects which of the tasks below run() performs
    public final int kind;
    /**
     * subject through tertiary are untyped slots that each case casts to its own types, so a
     * UiTask built with arguments in the wrong order fails with ClassCastException only when run.
     */
    public final Object subject;
    public final Object detail;
    public final Object label;
    public final Object view;
    public final Object secondary;
    public final Object tertiary;

    public UiTask(Object subject, Object detail, Object label, Object view, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.detail = detail;
        this.label = label;
        this.view = view;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Fixes kind 1. The parameter order differs from the field order: label is the sent text,
     * detail the time in ms, secondary the DanmakuBar, view the string given to Danmaku when no
     * comment parses, and tertiary the position for the follow-up MessageJob.
     */
    public UiTask(Object subject, String label, Integer detail, DanmakuBar secondary, String view, Integer tertiary) {
        this.kind = 1;
        this.subject = subject;
        this.label = label;
        this.detail = detail;
        this.secondary = secondary;
        this.view = view;
        this.tertiary = tertiary;
    }

    /**
     * Fixes kind 5: label is the path, and detail, view, secondary and tertiary feed the
     * PlaySource built in run.
     */
    public UiTask(BrowserPresenter subject, String label, MediaServerItem detail, LoadedSubtitle view, MediaHints secondary, MediaProgressContext tertiary) {
        this.kind = 5;
        this.subject = subject;
        this.label = label;
        this.detail = detail;
        this.view = view;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void run() {
        String errorMsg = null;
        Object tertiary = this.tertiary;
        Object secondary = this.secondary;
        Object view = this.view;
        Object label = this.label;
        Object detail = this.detail;
        Object subject = this.subject;
        switch (kind) {
            // Host-key prompt: detail is the latch, label the title, view the message, secondary
            // the confirm label and tertiary the AtomicBoolean result. If the activity is
            // finishing, the latch is counted down at once, so the verifier stops waiting and
            // reads false.
            case 0: {
                Activity activity = (Activity) subject;
                boolean finishing = activity.isFinishing();
                CountDownLatch latch = (CountDownLatch) detail;
                if (finishing) {
                    latch.countDown();
                    return;
                }
                h.e builder = new h.e(activity).setTitle((String) label);
                builder.a.f = (String) view;
                // The latch goes to both button listeners and to the cancel listener, and only
                // DialogClickListener gets the AtomicBoolean, so every way of leaving the dialog
                // releases the verifier thread.
                builder.a("\u62d2\u7edd", new DialogButtonListener(3, latch));
                AtomicBoolean ab = (AtomicBoolean) tertiary;
                DialogClickListener clickListener = new DialogClickListener(ab, 2, latch);
                builder.b((String) secondary, clickListener);
                LatchCancelListener cancelListener = new LatchCancelListener(latch);
                h.b_2 params = builder.a;
                params.n = cancelListener;
                params.m = true;
                builder.c();
                return;
            }
            // Result of sending a danmaku. When subject is a D1.c_2 or null, the error is logged
            // with the text and time, a toast is shown, and nothing else changes.
            case 1: {
                JSONObject json = (JSONObject) (subject instanceof D1.c_2 ? null : subject);
                Integer time = (Integer) detail;
                String text = (String) label;
                DanmakuBar bar = (DanmakuBar) secondary;
                if (json == null) {
                    Throwable error = D1.d_2.a(subject);
                    String reason = error != null ? error.getMessage() : null;
                    Logger2.info("danmaku", "\u53d1\u9001\u5931\u8d25 " + text + " @" + time + "ms\uff1a" + reason);
                    Toast.makeText(bar.activity, "\u5f39\u5e55\u53d1\u9001\u5931\u8d25", 0).show();
                    return;
                }
                Danmaku comment = CommonUtils.parseComment(json);
                // When the JSON doesn't parse into a comment, a local comment gets a negated id
                // taken from the clock: at 1700000123456 ms, 1700000123456 % 1000000000 is 123456,
                // which gives id -123456.
                if (comment == null) {
                    String author = (String) view;
                    int localId = (int) (System.currentTimeMillis() % 1000000000);
                    int timeMs = time;
                    comment = new Danmaku(-localId, timeMs, author, text);
                }
                StringBuilder sb = G.h_2.q("\u53d1\u9001\u6210\u529f ", text, " id=");
                int id = comment.id;
                Logger2.info("danmaku", sb.append(id).append(" time_ms=").append(comment.timeMs).toString());
                Toast.makeText(bar.activity, "\u5df2\u53d1\u9001", 0).show();
                // The bar is updated only when bar.videoKey equals the sent text; otherwise the
                // result is just logged and toasted.
                if (Intrinsics.areEqual(bar.videoKey, text)) {
                    bar.loadedCommentCount++;
                    // pendingOwnDanmaku holds the comment until the overlay accepts it. It is
                    // cleared only when danmaku are enabled, the overlay is visible (visibility 0)
                    // and addItem returns true.
                    bar.pendingOwnDanmaku = comment;
                    if (bar.danmakuEnabled) {
                        DanmakuOverlayView danmakuView = bar.danmakuView;
                        if (danmakuView.getVisibility() == 0) {
                            if (danmakuView.addItem(comment, time)) {
                                bar.pendingOwnDanmaku = null;
                                Logger2.info("danmaku", "\u663e\u793a\u81ea\u5df1\u7684\u5f39\u5e55 id=" + id + " @" + time + "ms");
                            }
                        }
                    }
                    // tertiary becomes the position given to a MessageJob run on bar.executor,
                    // after commentSource is set to the text.
                    int position = (Integer) tertiary;
                    bar.commentSource = text;
                    MessageJob job = new MessageJob(position, text, bar, true);
                    bar.executor.execute(job);
                    return;
                }
                return;
            }
            // A share request is taken only once probeDueAt is set and uptimeMillis has reached
            // it; before that, or with no deadline, startShareLoad gets null.
            case 2: {
                long uptimeMillis = SystemClock.uptimeMillis();
                LoadController task = (LoadController) subject;
                Long deadline = task.probeDueAt;
                ShareRequest shareToken = deadline != null && uptimeMillis >= deadline.longValue() ? task.nextRequest() : null;
                BrowserPresenter.startShareLoad((Ref.ObjectRef) detail, task, (TextView) label, (BrowserPresenter) view, (Ref.ObjectRef) secondary, (AutoCompleteTextView) tertiary, shareToken);
                return;
            }
            // Counts what server2.list(null) returns for a media server. The stored session is
            // reused only when the label path is empty, and an empty path is passed to
            // createMediaApi as null.
            case 3: {
                BrowserPresenter presenter = (BrowserPresenter) subject;
                MediaServerConfig server = (MediaServerConfig) detail;
                Serializable result;
                try {
                    int i = 0;
                    MediaSession session = presenter.mediaStore.findSession(server.serverId);
                    String path = (String) label;
                    MediaSession sessionOrNull = (session != null && path.length() == 0) ? session : null;
                    if (path.length() != 0) {
                        i = 1;
                    }
                    if (i == 0) {
                        path = null;
                    }
                    MediaApi server2 = ByteUtilsKt.createMediaApi(server, path, sessionOrNull);
                    int size;
                    // Both the failing and the succeeding path pass server2 to a_2.p, with the
                    // throwable or with null, before the count or error leaves this block.
                    try {
                        size = server2.list(null).size();
                    } catch (Throwable t) {
                        try {
                            throw t;
                        } catch (Throwable t2) {
                            android.support.v4.media.session.a_2.p(server2, t);
                            throw t2;
                        }
                    }
                    android.support.v4.media.session.a_2.p(server2, null);
                    result = Integer.valueOf(size);
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                Handler mainHandler = presenter.mainHandler;
                TextView first = (TextView) view;
                TextView second = (TextView) secondary;
                TextView status = (TextView) tertiary;
                mainHandler.post(new ConnectResultUpdater(first, second, result, status, 0));
                return;
            }
            // Same test for a remote file server, with the client chosen by the ordinal of
            // config.protocol, so reordering that enum's constants changes which connector runs.
            // An ordinal above 3 throws and is reported like any other failure.
            case 4: {
                ServerConfig config = (ServerConfig) detail;
                Serializable result;
                try {
                    RemoteFileSystem fs;
                    int protocolIndex = config.protocol.ordinal();
                    String path = (String) label;
                    if (protocolIndex == 0) {
                        fs = SmbConnector.connect(config, path);
                    } else if (protocolIndex == 1) {
                        FTPClient client = app.util.AppUtils.connectFtp(config, path);
                        fs = new FtpClientStore(config, path, client);
                    } else if (protocolIndex == 2) {
                        fs = new WebDavClient(config, app.util.CoreUtils.buildHttpClient(config, path));
                    } else if (protocolIndex == 3) {
                        fs = AppUtils.openSftpSession(config, path);
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                    int size;
                    try {
                        // Lists config.path after normalizePath, not the label path that was given
                        // to the connector.
                        String normalized = common.ByteUtilsKt.normalizePath(config.path);
                        size = fs.list(normalized).size();
                    } catch (Throwable t) {
                        try {
                            throw t;
                        } catch (Throwable t2) {
                            android.support.v4.media.session.a_2.p(fs, t);
                            throw t2;
                        }
                    }
                    android.support.v4.media.session.a_2.p(fs, null);
                    result = Integer.valueOf(size);
                } catch (Throwable t) {
                    result = new D1.c_2(t);
                }
                Handler mainHandler = ((BrowserPresenter) subject).mainHandler;
                TextView first = (TextView) view;
                TextView second = (TextView) secondary;
                TextView status = (TextView) tertiary;
                // Differs from kind 3's posting only in the final argument, 1 instead of 0.
                mainHandler.post(new ConnectResultUpdater(first, second, result, status, 1));
                return;
            }
            // Clears the presenter's status, then hands a PlaySource of the path, item name,
            // subtitle, hints and progress context to settings.sendReport.
            case 5: {
                BrowserPresenter presenter = (BrowserPresenter) subject;
                BrowserPresenter.setStatus(presenter, null);
                String itemName = ((MediaServerItem) detail).name;
                MediaProgressContext progressContext = (MediaProgressContext) tertiary;
                String path = (String) label;
                LoadedSubtitle loaded = (LoadedSubtitle) view;
                MediaHints hints = (MediaHints) secondary;
                PlaySource request = new PlaySource(path, itemName, loaded, hints, progressContext);
                presenter.settings.sendReport(request);
                return;
            }
            // Subtitle feedback: for OUT_OF_SYNC with a SyncOption, sync feedback is sent first
            // and its failure ignored; then the main feedback is sent and its outcome posted back
            // as a PostTask.
            case 6: {
                JSONObject json = (JSONObject) secondary;
                IssueType outOfSync = IssueType.OUT_OF_SYNC;
                FeedbackContext context = (FeedbackContext) label;
                IssueType state = (IssueType) subject;
                String subtitleId = context.subtitleId;
                PlayerController controller = (PlayerController) view;
                if (state == outOfSync) {
                    SyncOption holder = (SyncOption) detail;
                    if (holder != null) {
                        long offsetMs = context.offsetMs;
                        Long offset = offsetMs;
                        // A null offset is sent when the chosen offset equals the server's: with
                        // serverOffsetMs 1500, offsetMs 1500 sends null and 2000 sends 2000. The
                        // int cast keeps only the low 32 bits.
                        if (offsetMs == controller.subtitleMatcher.offsetTracker.serverOffsetMs) {
                            offset = null;
                        }
                        Integer offsetValue = offset != null ? Integer.valueOf((int) offset.longValue()) : null;
                        try {
                            controller.api.submitSyncFeedback(subtitleId, holder.code, offsetValue);
                        } catch (Throwable t) {
                            // a failed sync feedback does not stop the feedback submission
                        }
                    }
                }
                Object outcome;
                try {
                    controller.api.submitSubtitleFeedback(subtitleId, json);
                    outcome = Unit.INSTANCE;
                } catch (Throwable t) {
                    outcome = new D1.c_2(t);
                }
                // errorMsg stays null when submission succeeds; a failure without a message gets
                // the generic text.
                Throwable failure = D1.d_2.a(outcome);
                if (failure != null) {
                    String message = failure.getMessage();
                    if (message != null) {
                        // Show the server's message only when it contains CJK text
                        boolean hasChinese = false;
                        for (int i = 0; i < message.length(); i++) {
                            char c = message.charAt(i);
                            // The range tested is U+4E00 up to but not including U+A000, so a
                            // message containing 字 passes through while "timeout" is replaced.
                            if ('\u4e00' <= c && c < '\ua000') {
                                hasChinese = true;
                                break;
                            }
                        }
                        if (hasChinese) {
                            errorMsg = message;
                        } else {
                            errorMsg = "反馈提交失败，请稍后重试";
                        }
                    } else {
                        errorMsg = "反馈提交失败，请稍后重试";
                    }
                }
                Handler handler = controller.handler;
                Q1.l_2 callback = (Q1.l_2) tertiary;
                // Posted on controller.handler with kind 9, carrying the callback, the state and
                // errorMsg.
                handler.post(new PostTask(callback, controller, state, errorMsg, 9));
                return;
            }
            // Applies a feedback-submission result to the home page. Nothing is touched once the
            // MainActivity is finishing or destroyed.
            default: {
                HomePageLoader loader = (HomePageLoader) subject;
                if (((MainActivity) loader.owner).isFinishing()) {
                    return;
                }
                Activity activity = (MainActivity) loader.owner;
                if (activity.isDestroyed()) {
                    return;
                }
                Serializable serializable = (Serializable) detail;
                // A detail that is not a D1.c_2 counts as success: the loader's etagFile and
                // refreshing are reset, the input is cleared, the view is dismissed and a toast is
                // shown.
                if (!(serializable instanceof D1.c_2)) {
                    ((Number) serializable).longValue();
                    loader.etagFile = "";
                    loader.refreshing = "";
                    ((EditText) label).setText("");
                    ((h.f_2) view).dismiss();
                    Toast.makeText(activity, "已提交，谢谢反馈", 0).show();
                }
                // On failure the Button in secondary is re-enabled so the user can resubmit, and
                // the status shows the error message or a fallback text.
                Throwable error = D1.d_2.a(serializable);
                if (error != null) {
                    Logger2.warn("report", "问题反馈提交失败", error);
                    ((Button) secondary).setEnabled(true);
                    TextView status = (TextView) tertiary;
                    status.setTextColor(-5242848);
                    String message = error.getMessage();
                    status.setText(message != null ? message : "提交失败，请稍后再试");
                    return;
                }
                return;
            }
        }
    }
}

/*
 * ListRequest is a Runnable whose kind field picks one of several jobs, with target, argument,
 * payload and requestId carrying that job's context. Some kinds work in pairs across threads. Kind
 * 4 runs a media search and posts a kind-5 ListRequest to the presenter's main handler, and kind 6
 * builds subtitle candidates and posts a kind-7 ListRequest to the player's handler. Results
 * travel either as a plain value or as a D1.c_2 wrapping a caught Throwable, which D1.d_2.a pulls
 * back out. Kinds 3, 5, 7 and the default branch check requestId against the owner's current id or
 * generation, so a superseded result is dropped.
 */
package app.cover;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import common.ByteUtilsKt;
import app.log.Logger2;
import app.media2.MediaApi;
import app.media2.MediaServerConfig;
import app.media3.NasFailure;
import app.media3.NasViews;
import app.playback.Failed2;
import app.playback.OpenDiagnostic;
import app.remote.ActionRunnable;
import app.remote.RefreshTask;
import app.remote2.EntrySorter;
import app.remote2.ErrorMessages;
import app.remote2.RemoteEntry;
import app.remote2.ValueMapper;
import app.subtitle.SubtitleCandidate;
import app.subtitle.SubtitleEncodings;
import app.ui.LikeListView;
import app.ui2.DirectoryLoadTask;
import app.ui2.SelectFileTask;
import app.ui2.SubtitlePickerDialog;
import app.ui2.PlayerController;
import app.ui2.BrowserPresenter;

import club.alreto.subbox.SubBoxBridge;
import club.lorsaren.player.PlaybackController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.jcajce.provider.digest.a_2;
import org.json.JSONObject;

public final class ListRequest implements Runnable {
    /**
     * Selects the switch branch in run; any value other than 0 to 7, such as the 8 set by the
     * SubtitlePickerDialog constructor, falls to the default branch.
     */
    public final int kind;
    /**
     * The owning object; each branch casts it to the type its constructor was given, so a kind
     * paired with the wrong target fails with ClassCastException inside run.
     */
    public final Object target;
    /**
     * Snapshot of the owner's request id, session id or generation at creation time, compared
     * later so that stale results are dropped.
     */
    public final int requestId;
    public final Object argument;
    public final Object payload;

    public ListRequest(int i, SubBoxBridge subBoxBridge, String str, Object obj, int i2) {
        this.kind = i2;
        this.requestId = i;
        this.target = subBoxBridge;
        this.argument = str;
        this.payload = obj;
    }

    /**
     * Used inside run to post the follow-up kinds 5 and 7. The result goes in payload and the
     * string goes in argument.
     */
    public ListRequest(int i, Object obj, Object obj2, String str, int i2) {
        this.kind = i2;
        this.requestId = i;
        this.target = obj;
        this.payload = obj2;
        this.argument = str;
    }

    /**
     * Always kind 3. The diagnostic is only delivered when requestId still matches the
     * controller's current generation.
     */
    public ListRequest(PlaybackController playbackController, int i, String str, OpenDiagnostic openDiagnostic) {
        this.kind = 3;
        this.target = playbackController;
        this.requestId = i;
        this.argument = str;
        this.payload = openDiagnostic;
    }

    public ListRequest(Object obj, String str, Object obj2, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.argument = str;
        this.payload = obj2;
        this.requestId = i;
    }

    /**
     * Always kind 4. The config is only needed when the presenter has no mediaSession yet.
     */
    public ListRequest(BrowserPresenter serverListPanel, MediaServerConfig mediaServerConfig, String str, int i) {
        this.kind = 4;
        this.target = serverListPanel;
        this.payload = mediaServerConfig;
        this.argument = str;
        this.requestId = i;
    }

    /**
     * Kind 8, served by the default branch. The refresh task is kept in argument so that run can
     * cancel it.
     */
    public ListRequest(SubtitlePickerDialog nasFragment, RefreshTask refreshTask, int i, D1.d_2 result) {
        this.kind = 8;
        this.target = nasFragment;
        this.argument = refreshTask;
        this.requestId = i;
        this.payload = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                SubBoxBridge.runReportTask(this.requestId, (SubBoxBridge) this.target, (String) this.argument, (ArrayList) this.payload);
                return;
            }
            case 1: {
                SubBoxBridge.runLookupRequest(this.requestId, (SubBoxBridge) this.target, (String) this.argument, (JSONObject) this.payload);
                return;
            }
            case 2: {
                ApiClient apiClient;
                LikeListView likeListView = (LikeListView) this.target;
                int i = this.requestId;
                String id = (String) this.argument;
                Object failure;
                try {
                    // FAVORITES mode calls unfavoriteVideo; every other mode calls unlikeVideo.
                    // Both use the session's current user id.
                    if (likeListView.mode == ListType.FAVORITES) {
                        apiClient = likeListView.api;
                        String userId = likeListView.session.getUserId();
                        failure = apiClient.unfavoriteVideo(id, userId);
                    } else {
                        apiClient = likeListView.api;
                        String userId2 = likeListView.session.getUserId();
                        failure = apiClient.unlikeVideo(id, userId2);
                    }
                } catch (Throwable e) {
                    // Catching Throwable turns any failure into a D1.c_2 value, so ActionRunnable
                    // receives a single result object instead of an exception escaping the worker
                    // thread.
                    failure = new D1.c_2(e);
                }
                // The outcome is handed to the main thread together with the row layout, the
                // position and the id, so ActionRunnable mode 3 can update the UI there.
                likeListView.mainHandler.post(new ActionRunnable(failure, likeListView, (LinearLayout) this.payload, i, id, 3));
                return;
            }
            case 3: {
                PlaybackController playbackController = (PlaybackController) this.target;
                int i2 = this.requestId;
                // surfaceAttached is cleared even when the generation is stale. The other cleanup
                // below only runs for the current generation.
                playbackController.surfaceAttached = false;
                if (playbackController.isCurrentGeneration(i2)) {
                    // Removing stallRunnable and zeroing openStartTime before emitting Failed2
                    // keeps the stall callback from firing after the failure has already been
                    // reported.
                    playbackController.handler.removeCallbacks(playbackController.stallRunnable);
                    playbackController.openStartTime = 0L;
                    playbackController.eventSink.a(new Failed2((String) this.argument, (OpenDiagnostic) this.payload));
                    return;
                }
                return;
            }
            case 4: {
                BrowserPresenter serverListPanel = (BrowserPresenter) this.target;
                String str = (String) this.argument;
                int i3 = this.requestId;
                Object search;
                try {
                    MediaApi mediaApi = serverListPanel.mediaSession;
                    // An existing mediaSession is reused. Only when it is null is one fetched,
                    // with the stored config and a true flag.
                    if (mediaApi == null) {
                        mediaApi = serverListPanel.fetchMediaSession((MediaServerConfig) this.payload, true);
                    }
                    search = mediaApi.search(str);
                } catch (Throwable e2) {
                    search = new D1.c_2(e2);
                }
                // The search result, or a D1.c_2 holding the failure, is posted back as kind 5
                // with the same requestId, so the presenter can tell whether a newer search
                // replaced it.
                serverListPanel.mainHandler.post(new ListRequest(i3, serverListPanel, search, str, 5));
                return;
            }
            case 5: {
                BrowserPresenter serverListPanel2 = (BrowserPresenter) this.target;
                // A result whose requestId no longer equals the presenter's requestId is ignored
                // entirely: no rendering and no toast.
                if (this.requestId == serverListPanel2.requestId) {
                    String str2 = (String) this.argument;
                    Object obj = this.payload;
                    if (!(obj instanceof D1.c_2)) {
                        List iterable = (List) obj;
                        // A search result replaces browsing, so the path history and current path
                        // are cleared before the list is stored as mediaList.
                        serverListPanel2.pathHistory.clear();
                        serverListPanel2.currentPath = null;
                        serverListPanel2.mediaList = iterable;
                        // The title and the empty-list message both embed the query text in 「」
                        // brackets.
                        serverListPanel2.renderMediaItems(iterable, a_2.g(new StringBuilder("\u641c\u7d22「"), str2, "」"), true, a_2.v("没有找到「", str2, "」"));
                    }
                    // On success obj is not a D1.c_2, so a2 is null and nothing else happens. On
                    // failure the status is reset and a toast shows ErrorMessages.describe of the
                    // cause.
                    Throwable a2 = D1.d_2.a(obj);
                    if (a2 != null) {
                        BrowserPresenter.setStatus(serverListPanel2, null);
                        Toast.makeText(serverListPanel2.activity, ErrorMessages.describe(a2), 0).show();
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                PlayerController playerController = (PlayerController) this.target;
                String str3 = (String) this.argument;
                Object listSiblingFiles;
                try {
                    listSiblingFiles = playerController.listSiblingFiles((String) this.payload);
                } catch (Throwable th) {
                    listSiblingFiles = new D1.c_2(th);
                }
                // A listing failure is only logged under the "localsub" tag. No kind-7 request is
                // posted afterwards, so the player keeps its previous subtitleCues.
                Throwable a3 = D1.d_2.a(listSiblingFiles);
                if (a3 != null) {
                    Logger2.warn("localsub", "列同级文件失败", a3);
                }
                Iterable iterable2 = (List) (listSiblingFiles instanceof D1.c_2 ? null : listSiblingFiles);
                if (iterable2 != null) {
                    List list = SubtitleEncodings.subtitleExtensions;
                    ArrayList arrayList = new ArrayList();
                    // Each pair is a sibling file name with its size. A file becomes a candidate
                    // only if its normalized extension is in subtitleExtensions and
                    // getLanguageSuffix, given the name in argument, returns non-null.
                    for (Pair pair2 : (Iterable<Pair>) iterable2) {
                        String str4 = (String) pair2.getFirst();
                        long longValue = ((Number) pair2.getSecond()).longValue();
                        List list3 = SubtitleEncodings.subtitleExtensions;
                        SubtitleCandidate subtitleCandidate = null;
                        String normalizeKey = SubtitleEncodings.normalizeKey(str4);
                        if (SubtitleEncodings.subtitleExtensions.contains(normalizeKey)) {
                            String languageSuffix = SubtitleEncodings.getLanguageSuffix(str3, str4);
                            if (languageSuffix != null) {
                                int i4;
                                String normalizeLanguage = SubtitleEncodings.normalizeLanguage(languageSuffix);
                                // Rank values: 0 for a simplified Chinese code, 1 for an empty
                                // normalized language, 2 for a traditional Chinese code, 3 for
                                // anything else. A file whose suffix normalizes to a
                                // traditionalChineseCodes entry therefore gets rank 2.
                                if (SubtitleEncodings.simplifiedChineseCodes.contains(normalizeLanguage)) {
                                    i4 = 0;
                                } else {
                                    i4 = normalizeLanguage.length() == 0 ? 1 : SubtitleEncodings.traditionalChineseCodes.contains(normalizeLanguage) ? 2 : 3;
                                }
                                subtitleCandidate = new SubtitleCandidate(longValue, i4, str4, SubtitleEncodings.languageLabel(languageSuffix));
                            }
                        }
                        if (subtitleCandidate != null) {
                            arrayList.add(subtitleCandidate);
                        }
                    }
                    // The candidates go through E1.i.d0 with ValueMapper modes 11, 12 and 13. The
                    // resulting list is posted as kind 7 with the same requestId, and the listed
                    // path becomes that request's argument.
                    List d0 = E1.i.d0(arrayList, R.g_2.i(new ValueMapper(11), new ValueMapper(12), new ValueMapper(13)));
                    playerController.handler.post(new ListRequest(this.requestId, playerController, d0, (String) this.payload, 7));
                    return;
                }
                return;
            }
            case 7: {
                PlayerController playerController2 = (PlayerController) this.target;
                // Results from an older playback session are discarded by comparing requestId with
                // sessionId.
                if (this.requestId == playerController2.sessionId) {
                    playerController2.subtitleCues = (List) this.payload;
                    playerController2.refreshControls();
                    playerController2.refreshSubtitleUi();
                    // Auto-loading needs three things: E1.i.U returns a non-null candidate, the
                    // autoLocalSubtitle preference is on (it defaults to true), and no
                    // localSubtitle is loaded yet. This keeps an existing manual choice from being
                    // overwritten.
                    SubtitleCandidate subtitleCandidate2 = (SubtitleCandidate) E1.i.U(playerController2.subtitleCues);
                    if (subtitleCandidate2 != null && playerController2.prefs.prefs.getBoolean("autoLocalSubtitle", true) && playerController2.localSubtitle == null) {
                        String videoPath = (String) this.argument;
                        String subtitleName = subtitleCandidate2.name;
                        Q1.a_2 subtitleSource = playerController2.createSubtitleSource(videoPath, subtitleName);
                        PlayerController.loadSubtitles(playerController2, subtitleName, subtitleCandidate2.size, subtitleSource, true);
                    }
                    return;
                }
                return;
            }
            default: {
                SubtitlePickerDialog nasFragment = (SubtitlePickerDialog) this.target;
                RefreshTask refreshTask = (RefreshTask) this.argument;
                // The pending refresh task is cancelled before the staleness check, so it cannot
                // fire after any result arrives, even a superseded one.
                nasFragment.handler.removeCallbacks(refreshTask);
                // Rendering is skipped for a superseded request or when the sheet is no longer
                // attached to a parent.
                if (this.requestId == nasFragment.requestId && nasFragment.sheet.getParent() != null) {
                    Object obj2 = ((D1.d_2) this.payload).a;
                    ViewGroup viewGroup = nasFragment.listLayout;
                    if (!(obj2 instanceof D1.c_2)) {
                        viewGroup.removeAllViews();
                        // A ".." row using DirectoryLoadTask mode 1 is added only when currentPath
                        // splits into at least one segment, so the root gets no parent row.
                        if (!ByteUtilsKt.splitPath(nasFragment.currentPath).isEmpty()) {
                            viewGroup.addView(nasFragment.createRow("📁", false, "..", "上一级", false, new DirectoryLoadTask(nasFragment, 1)));
                        }
                        List list4 = (List) obj2;
                        // Entries are ordered through EntrySorter.sort with ValueMapper modes 16
                        // and 17 before rows are built. Directory rows open through SelectFileTask
                        // mode 0.
                        for (RemoteEntry remoteEntry : (List<RemoteEntry>) EntrySorter.sort(list4, new ValueMapper(16), new ValueMapper(17))) {
                            if (remoteEntry.isDirectory) {
                                viewGroup.addView(nasFragment.createRow("📁", false, remoteEntry.name, "文件夹", false, new SelectFileTask(nasFragment, remoteEntry, 0)));
                            } else {
                                List list5 = SubtitleEncodings.subtitleExtensions;
                                String str = remoteEntry.name;
                                if (SubtitleEncodings.subtitleExtensions.contains(SubtitleEncodings.normalizeKey(str))) {
                                    String upperCase = SubtitleEncodings.normalizeKey(str).toUpperCase(Locale.ROOT);
                                    String str2 = SubtitleEncodings.formatSize(remoteEntry.size);
                                    long modifiedMs = remoteEntry.modifiedMs;
                                    // The month-day stamp in the China locale is appended after
                                    // the size only when modifiedMs is positive. A zero or
                                    // negative timestamp shows the size alone.
                                    if (modifiedMs > 0) {
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
                                        str2 = a_2.e(str2, " · ", dateFormat.format(new Date(modifiedMs)));
                                    }
                                    viewGroup.addView(nasFragment.createRow(upperCase, true, remoteEntry.name, str2, false, new SelectFileTask(nasFragment, remoteEntry, 1)));
                                } else {
                                    // Unsupported files get a disabled row with no action. Its
                                    // subtitle reads 正在播放 when the entry's normalized path equals
                                    // the normalized playingPath, and 不支持 otherwise.
                                    boolean a4 = Intrinsics.areEqual(ByteUtilsKt.normalizePath(remoteEntry.path), ByteUtilsKt.normalizePath(nasFragment.playingPath));
                                    String b = SubtitleEncodings.normalizeKey(str).toUpperCase(Locale.ROOT);
                                    String shortExtension = Z1.i.M0(4, b);
                                    String sb2 = a_2.e(SubtitleEncodings.formatSize(remoteEntry.size), " · ", a4 ? "正在播放" : "不支持");
                                    viewGroup.addView(nasFragment.createRow(shortExtension, false, remoteEntry.name, sb2, true, null));
                                }
                            }
                        }
                    }
                    // On failure the list is replaced by an error card whose retry button uses
                    // DirectoryLoadTask mode 0.
                    Throwable a5 = D1.d_2.a(obj2);
                    if (a5 == null) {
                        return;
                    }
                    String pageTitle = nasFragment.rootName;
                    // The failure is classified with rootName. The kind's enum name, lowercased,
                    // becomes the tag passed to errorPanel, and rootName plus a space prefixes the
                    // card title.
                    NasFailure classifyFailure = NasViews.classifyFailure(pageTitle, a5);
                    String errorTag = classifyFailure.kind.name().toLowerCase(Locale.ROOT);
                    viewGroup.removeAllViews();
                    String str5 = pageTitle + ' ' + classifyFailure.title;
                    Pair pair22 = new Pair("重试", new DirectoryLoadTask(nasFragment, 0));
                    LinearLayout createErrorCard = NasViews.errorPanel(nasFragment.activity, str5, classifyFailure.hint, pair22, null, "nas", errorTag, 96);
                    // The card is full width with wrapped height, and has 16dp side margins, an
                    // 8dp top margin and no bottom margin.
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(nasFragment.dp(16), nasFragment.dp(8), nasFragment.dp(16), 0);
                    viewGroup.addView(createErrorCard, layoutParams);
                    return;
                }
                return;
            }
        }
    }
}

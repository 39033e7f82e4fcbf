package app.ui2;

import kotlin.Pair;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cover.ApiClient;
import app.cover.PlayerEventHandler;
import app.cover.PlayerPrefs;
import app.cover.ReportDialogHelper;
import app.log.Logger2;
import app.lookup.LookupSession;
import app.lookup.MediaHints;
import app.media2.PlaybackReporter;
import app.media3.PlaybackTracker;
import app.media3.RetryState;
import app.playback.CommentsPanel;
import app.playback.OpenDiagnostic;
import app.playback.PlayerEngine;
import app.playback.PlayerPlaybackToggle;
import app.playback.PlayerSurfaceCallback;
import app.playback.DanmakuOverlayView;
import app.playback.VlcPlayerController;
import app.playback.VlcTrace;
import app.resolve.Resolver;
import app.subtitle.Encoding;
import app.subtitle.EncodingDetection;
import app.subtitle.SubtitleEncodings;
import app.subtitle.SubtitleError;
import app.ui.ExpiryTimer;
import app.ui.ProfilePresenter;
import club.alreto.subbox.MainActivity;
import club.lorsaren.player.PlaybackController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * The player tab: opens a source with the engines in the user's order (VLC, the native FFmpeg
 * core, the system player), falling back to the next engine when one fails, and joins the
 * transport controls, subtitles, danmaku and comments around the video.
 */
public final class PlayerController {

    public final MainActivity activity;
    public final ReportDialogHelper host;
    public final PlayerPrefs prefs;
    public final ApiClient api;
    public final Resolver store;
    public final ExecutorService executor;
    public final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public final ExecutorService matchExecutor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ViewFactory dimens;

    // Views.
    public final FrameLayout root;
    public final FrameLayout videoFrame;
    public final SurfaceView surfaceView;
    public final VLCVideoLayout vlcLayout;
    public final SurfaceView systemView;
    public final TextView statusText;
    public final TextView cueText;
    public final TextView gestureTip;
    public final View dimOverlay;
    public final DanmakuOverlayView overlayView;
    /** The danmaku overlay; the same view as {@link #overlayView}. */
    public final DanmakuOverlayView controlBar;
    public final PlayerControlsView transportBar;
    public final ProfilePresenter gestureHandlers;
    public final ControlBar2 settingsPanel;
    public final TextView commentButton;
    /** 求字幕 for the current video, shown while the lookup found none (ControlClickListener 3). */
    public final TextView requestButton;
    /** 重试 of a lookup that ended in error (ControlClickListener 4). */
    public final TextView retryButton;
    /** Opens the subtitle panel from the page, outside fullscreen too (ControlClickListener 0). */
    public final TextView panelButton;
    public final TextView likeButton;
    public final TextView favoriteButton;
    public final TextView sourceButton;
    /** Chips of the online subtitle's credits, its credit label and its offset note. */
    public final LinearLayout localSubRow;
    public final TextView localSubLabel;
    public final TextView subtitleOffsetText;
    public SourcePickerView sourcePicker;
    public FeedbackPanel feedbackPanel;
    /** The danmaku input bar under the video. */
    public final DanmakuInputBar floatingPanel;
    /** The comments panel, created when the comments are first opened. */
    public CommentsPanel matcher;

    // Engines.
    public PlayerEngine playerKind = PlayerEngine.VLC;
    public List enginePlan = Collections.emptyList();
    public int planIndex = -1;
    public boolean triedNative;
    public boolean vlcFailed;
    public boolean vlcDisabled;
    public boolean forceReload;
    public boolean exoReady;
    public boolean switchedToSystem;
    public OpenDiagnostic fallbackCause;
    public int loadGeneration;
    public int lastIndex = -1;
    public VlcPlayerController vlcPlayer;
    public final PlaybackController nativePlayer;
    public X.E_2 exoPlayer;
    public final PlayerTask vlcOpenWatchdog = new PlayerTask(this, 3);
    public VlcTrace pendingLoad;
    /** A local subtitle's upload waiting for the media's duration (its key), run when playback starts. */
    public Runnable pendingUpload;

    // Playback state and tickers.
    public PlaySource currentMedia;
    public MediaHints currentSubtitleInfo;
    public boolean fullscreen;
    public int videoWidth;
    public int videoHeight;
    public final PlayerTicker openElapsedTicker = new PlayerTicker(this, 1);
    /** The playback tick (subtitle sync, reporter, progress), posted while playing. */
    public final PlayerTicker progressTicker = new PlayerTicker(this, 2);
    /** The buffering speed line, posted while buffering. */
    public final PlayerTicker stutterTicker = new PlayerTicker(this, 0);
    public final PlayerTicker watchTicker = new PlayerTicker(this, 3);
    public final Runnable statsTask = new PlayerTask(this, 2);
    public final RetryState stutterDetector = new RetryState();
    public PlaybackReporter reporter;
    public final PlaybackTracker tracker = new PlaybackTracker();
    public ExpiryTimer playThreshold = new ExpiryTimer();

    // Subtitles.
    public final LookupSession subtitleMatcher;
    public LoadedSubtitle localSubtitle;
    /** Offset of the local subtitle, restored per subtitle from prefs. */
    public long localSubtitleOffsetMs;
    public List subtitleCues = Collections.emptyList();
    public byte[] subtitleBytes;
    public Encoding subtitleEncoding;
    public EncodingDetection detectedEncoding;
    public boolean sameFolderSubs;
    public boolean remoteSubtitlesInUse;
    public boolean subtitleSourceOnline = true;
    public boolean subtitlesHidden;
    /** The cue showLocalCue last put on cueText, null when it showed none. */
    public String shownCue;
    public int sessionId;
    public final HashMap<String, Integer> subtitleRequests = new HashMap<>();
    /** Uploads local subtitles; set by the activity, which holds the HTTP client and sign-in. */
    public app.subtitle.SubtitleUploader subtitleUploader;
    public boolean subtitleRequestPending;
    public boolean matchRequested;
    /** The code whose credits the page shows (VideoDetailsUpdater 1 drops any other). */
    public String lastRemoteKey;
    /** The online subtitle whose offset note the page shows (VideoDetailsUpdater 2 drops any other). */
    public String lastSubtitleText;

    // Danmaku, comments and social counts.
    /** True while danmaku are shown over the video. */
    public boolean danmakuShown = true;
    public boolean uiReady;
    public int matchAttempts;
    public String commentKey;
    public int commentCount;
    /** A hold (the comment field's focus, the danmaku bar's switch) paused a playing video (PlayerCallback 8). */
    public boolean heldForTyping;
    public boolean liked;
    public boolean favorited;
    public int likeCount;
    /** The user's like and favorite taps so far; a stats answer asked for before the latest one is dropped (BackgroundTask 0). */
    public int toggleCount;

    public PlayerController(MainActivity activity, ReportDialogHelper host, PlayerPrefs prefs, ApiClient api, Resolver store, ExecutorService executor) {
        this.activity = activity;
        this.host = host;
        this.prefs = prefs;
        this.api = api;
        this.store = store;
        this.executor = executor;
        this.dimens = new ViewFactory(activity);

        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        videoFrame = new FrameLayout(activity);
        root.addView(videoFrame, new FrameLayout.LayoutParams(-1, -1));
        // The player area changed size (fullscreen, rotation): the picture is fitted again after this layout pass (PlayerTask 0).
        videoFrame.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                handler.post(new PlayerTask(this, 0));
            }
        });
        surfaceView = new SurfaceView(activity);
        vlcLayout = new VLCVideoLayout(activity);
        systemView = new SurfaceView(activity);
        videoFrame.addView(vlcLayout, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        videoFrame.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        videoFrame.addView(systemView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

        overlayView = new DanmakuOverlayView(activity);
        controlBar = overlayView;
        root.addView(overlayView, new FrameLayout.LayoutParams(-1, -1));

        cueText = new TextView(activity);
        cueText.setTextColor(Color.WHITE);
        cueText.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        cueText.setGravity(Gravity.CENTER);
        cueText.setVisibility(View.GONE);
        root.addView(cueText, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        statusText = new TextView(activity);
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText("选择视频开始播放");
        root.addView(statusText, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));

        gestureTip = new TextView(activity);
        gestureTip.setTextColor(Color.WHITE);
        gestureTip.setVisibility(View.GONE);
        root.addView(gestureTip, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        dimOverlay = new View(activity);
        dimOverlay.setBackgroundColor(0x66000000);
        dimOverlay.setVisibility(View.GONE);
        dimOverlay.setOnClickListener(new ControlClickListener(this, 2));
        root.addView(dimOverlay, new FrameLayout.LayoutParams(-1, -1));

        // The bridge the controls read the player through (position, duration, buffered, playing,
        // paused, play/pause, seek) and the list of controls it refreshes.
        gestureHandlers = new ProfilePresenter();
        gestureHandlers.callback = new ActionTask(this, 10);
        gestureHandlers.context = new ActionTask(this, 11);
        gestureHandlers.api = new ActionTask(this, 9);
        gestureHandlers.session = new ActionTask(this, 14);
        gestureHandlers.executor = new ActionTask(this, 12);
        gestureHandlers.ui = new ActionTask(this, 17);
        gestureHandlers.builder = new PlayerCallback(this, 10);
        transportBar = new PlayerControlsView(activity, gestureHandlers, this);
        ((java.util.concurrent.CopyOnWriteArrayList) gestureHandlers.listeners).add(transportBar.progressUpdater);
        root.addView(transportBar, new FrameLayout.LayoutParams(-1, -1));

        floatingPanel = new DanmakuInputBar(activity, new PlayerCallback(this, 8), new PlayerCallback(this, 1), new PlayerCallback(this, 0));
        // The bar lies over the video.
        floatingPanel.setOnVideo(true);
        settingsPanel = transportBar.actionPanel;
        transportBar.setExtraPanel(floatingPanel);
        transportBar.setTimeLinkAt(new app.media3.HistoryLookupTask(1, this));
        commentButton = new TextView(activity);
        commentButton.setTextColor(Color.WHITE);
        commentButton.setOnClickListener(new ControlClickListener(this, 1));
        requestButton = new TextView(activity);
        requestButton.setTextColor(Color.WHITE);
        requestButton.setVisibility(View.GONE);
        requestButton.setOnClickListener(new ControlClickListener(this, 3));
        retryButton = new TextView(activity);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setText("字幕查询失败 · 重试");
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new ControlClickListener(this, 4));
        panelButton = new TextView(activity);
        panelButton.setTextColor(Color.WHITE);
        panelButton.setText("字幕设置");
        panelButton.setVisibility(View.GONE);
        panelButton.setOnClickListener(new ControlClickListener(this, 0));
        // Like and favorite of the current video (its subtitle code), as on the web video's bar.
        likeButton = new TextView(activity);
        likeButton.setTextColor(Color.WHITE);
        likeButton.setOnClickListener(v -> new ActionTask(this, 2).b());
        favoriteButton = new TextView(activity);
        favoriteButton.setTextColor(Color.WHITE);
        favoriteButton.setOnClickListener(v -> new ActionTask(this, 3).b());

        // Credits and offset note of the online subtitle, under the video.
        LinearLayout infoColumn = new LinearLayout(activity);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        localSubRow = new LinearLayout(activity);
        localSubRow.setOrientation(LinearLayout.HORIZONTAL);
        localSubLabel = new TextView(activity);
        localSubLabel.setVisibility(View.GONE);
        subtitleOffsetText = new TextView(activity);
        subtitleOffsetText.setTextColor(Color.WHITE);
        subtitleOffsetText.setVisibility(View.GONE);
        // The source button opens the source picker sheet (local video, network link, network resource, recent ones).
        sourceButton = new TextView(activity);
        sourceButton.setTextColor(Color.WHITE);
        sourceButton.setText("选择视频");
        sourceButton.setContentDescription("选择视频来源");
        sourceButton.setPadding(dimens.dp(12), dimens.dp(8), dimens.dp(12), dimens.dp(8));
        sourceButton.setOnClickListener(v -> new ActionTask(this, 4).b());
        infoColumn.addView(sourceButton);
        infoColumn.addView(localSubRow);
        infoColumn.addView(localSubLabel);
        infoColumn.addView(subtitleOffsetText);
        infoColumn.addView(requestButton);
        infoColumn.addView(retryButton);
        infoColumn.addView(panelButton);
        infoColumn.addView(commentButton);
        infoColumn.addView(likeButton);
        infoColumn.addView(favoriteButton);
        root.addView(infoColumn, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        // Comments, like, favorite and the danmaku input come with a playing video (setSocialDockVisible(true) on start).
        setSocialDockVisible(false);

        PlayerEventHandler onNative = new PlayerEventHandler(1, this, PlayerController.class, "onNative",
                "onNative(Lclub/alreto/subbox/player/NativeSession$Event;)V", 0, 6);
        nativePlayer = new PlaybackController(activity, surfaceView, handler, onNative);
        surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(nativePlayer));

        // Both the native engine and the system player read a file-server item (subbox-remote://) through
        // the remote client; the system player routes it there by scheme (RemoteServerManager's data source).
        nativePlayer.sourceOpener = new app.client.RemoteClient(store);
        // The system player (media3 ExoPlayer) draws on its own surface view.
        exoPlayer = new X.E_2(new androidx.media3.exoplayer.ExoPlayer.Builder(activity)
                .setMediaSourceFactory(new androidx.media3.exoplayer.source.DefaultMediaSourceFactory(new media.extractor.RemoteServerManager(
                        nativePlayer.sourceOpener, new androidx.media3.datasource.DefaultDataSource.Factory(activity))))
                .build());
        exoPlayer.setVideoSurfaceView(systemView);
        exoPlayer.addListener(new PlayerEventListener(this));

        // The lookup tells the page of each change of its state (the panel and the cues are redrawn) and
        // searches only while the network monitor sees the network (else it waits, PENDING).
        subtitleMatcher = new LookupSession(api, new DelayedTaskScheduler(this),
                new androidx.activity.y_2(0, this, PlayerController.class, "refreshSubtitleUi", "refreshSubtitleUi()V", 0, 0),
                new app.cover.ConstantSupplier(24));
        // Back online, a waiting or failed lookup starts again; the danmaku send follows the network.
        // The last activity's player (a restart or recreate) no longer listens.
        app.media3.NetworkMonitor.listeners.removeIf(l -> l instanceof PlayerCallback);
        app.media3.NetworkMonitor.addListener(new PlayerCallback(this, 5));
        showEngineView(null);
    }

    // ---- Opening and the engine plan ----

    /** Opens the source in the player tab with the first engine of the user's order. */
    public final void openMedia(PlaySource source, boolean fromUser) {
        host.activity.selectTab(1);
        stopCurrentEngine();
        int gen = ++loadGeneration;
        currentMedia = source;
        // A media-server item reports its playback (start, progress every 10 s, stop) to its server.
        PlaybackReporter previous = reporter;
        reporter = source.mediaProgress != null ? new PlaybackReporter(host.activity.mediaStore, source.mediaProgress) : null;
        if (previous != null) {
            previous.close();
        }
        if (reporter != null) {
            reporter.start();
        }
        currentSubtitleInfo = source.hints;
        fallbackCause = null;
        triedNative = false;
        vlcFailed = false;
        exoReady = false;
        switchedToSystem = false;
        uiReady = false;
        matchAttempts = 0;
        videoWidth = 0;
        videoHeight = 0;
        localSubtitle = source.subtitle;
        // The online subtitle is used for the new video unless it comes with its own.
        subtitleSourceOnline = source.subtitle == null;
        localSubtitleOffsetMs = 0L;
        // The online lookup starts over for the new video (startSubtitleMatch once it plays).
        subtitleMatcher.reset();
        // Watch time and the subtitle match are reported, and user offsets cached, per media: under
        // the hash of its address (mediaHash).
        tracker.reportWatchProgress();
        try {
            tracker.mediaKeyHash = app.util.AppUtils.sha256Hex(source.uri.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            tracker.mediaKeyHash = null;
        }
        tracker.watchedMs = 0L;
        tracker.lastTickMs = 0L;
        tracker.watching = true;
        tracker.subtitleStatus = null;
        tracker.matchStartMs = SystemClock.elapsedRealtime();
        subtitleCues = Collections.emptyList();
        subtitleBytes = null;
        sessionId++;
        pendingUpload = null;
        playThreshold = new ExpiryTimer();
        ArrayList plan = new ArrayList();
        for (Object engine : prefs.getKernelOrder()) {
            if (engine == PlayerEngine.VLC && vlcDisabled) {
                continue;
            }
            plan.add(engine);
        }
        enginePlan = plan;
        planIndex = -1;
        transportBar.setTitle(source.title);
        transportBar.setVisibility(View.VISIBLE);
        transportBar.setActive(true);
        transportBar.updateControlsState();
        showStatus("正在打开…", false);
        Logger2.info("player", "打开 " + source.title);
        startEngine(source, gen, 0);
        // Subtitles beside a local or remote video are looked for in the background (the
        // ListRequest kinds 6 and 7 list the folder and offer the candidates).
        Uri mediaUri = Uri.parse(source.uri);
        if (mediaUri.getScheme() == null || "file".equals(mediaUri.getScheme()) || "subbox-remote".equals(mediaUri.getScheme())) {
            String videoName = mediaUri.getLastPathSegment();
            ioExecutor.execute(new app.cover.ListRequest(sessionId, this, parentOf(source.uri), videoName == null ? source.title : videoName, 6));
        }
        handler.removeCallbacks(watchTicker);
        handler.postDelayed(watchTicker, 1000L);
        // Comments, likes and the danmaku belong to the video's subtitle code.
        String code = currentMediaKey();
        commentKey = code;
        commentCount = 0;
        liked = false;
        favorited = false;
        likeCount = 0;
        // The credits under the video (VideoDetailsUpdater 1) are this code's; the last video's go, with its
        // danmaku, its comments and its feedback card.
        lastRemoteKey = code;
        overlayView.items = Collections.emptyList();
        if (matcher != null) matcher.hideOverlay();
        if (feedbackPanel != null) feedbackPanel.dismiss(false);
        localSubRow.setVisibility(View.GONE);
        localSubLabel.setVisibility(View.GONE);
        if (code != null && code.length() > 0) {
            executor.execute(new BackgroundTask(this, code, 0));
            executor.execute(new BackgroundTask(this, code, 2));
            executor.execute(new BackgroundTask(this, code, 3));
        }
        refreshSocialCounts();
        refreshSubtitleUi();
    }

    /** Loads the danmaku of the current video once its code and duration are known. */
    public final void loadDanmaku() {
        String code = currentMediaKey();
        long duration = getDurationMs();
        if (code == null || code.length() == 0 || duration <= 0L) {
            return;
        }
        int attempt = ++matchAttempts;
        matchExecutor.execute(new app.messages.FetchTask(this, code, Integer.valueOf((int) duration), attempt, false));
    }

    /** Runs entry index of the plan for the source; false when the plan has no such entry. */
    private boolean startEngine(PlaySource source, int gen, int index) {
        if (index < 0 || index >= enginePlan.size()) {
            return false;
        }
        planIndex = index;
        PlayerEngine engine = (PlayerEngine) enginePlan.get(index);
        Uri uri = Uri.parse(source.uri);
        switch (engine) {
            case VLC:
                new VlcLoadTask(gen, this, source, uri).execute();
                break;
            case NATIVE:
                triedNative = true;
                new PlayNativeOrSystemTask(gen, this, source, 0).execute();
                break;
            default:
                new PlayNativeOrSystemTask(gen, this, source, 1).execute();
                break;
        }
        return true;
    }

    /**
     * The engine failed on the source: moves on to the next engine of the plan. Returns false when
     * no engine is left (the caller shows the failure).
     */
    public final boolean fallbackToNextEngine(PlaySource source, int gen, PlayerEngine failed, boolean loadError, OpenDiagnostic diagnostic, String message) {
        if (gen != loadGeneration || source != currentMedia) {
            return true;
        }
        if (diagnostic != null) {
            fallbackCause = diagnostic;
        }
        if (failed == PlayerEngine.VLC) {
            vlcFailed = true;
        }
        int index = enginePlan.indexOf(failed);
        int next = (index < 0 ? planIndex : index) + 1;
        if (next >= enginePlan.size()) {
            return false;
        }
        PlayerEngine nextEngine = (PlayerEngine) enginePlan.get(next);
        Logger2.info("player", failed + " 打不开，改用 " + nextEngine);
        stopCurrentEngine();
        if (nextEngine == PlayerEngine.SYSTEM) {
            switchedToSystem = true;
        }
        showStatus(message != null ? message : "正在换内核重试…", false);
        return startEngine(source, gen, next);
    }

    /** Like fallbackToNextEngine, for a switch that is not a failure (the VLC slow-open watchdog). */
    public final void tryDirectFallback(PlaySource source, int gen, PlayerEngine from, boolean loadError, OpenDiagnostic diagnostic, String message) {
        if (!fallbackToNextEngine(source, gen, from, loadError, diagnostic, message)) {
            showStatus(message != null ? message : "无法播放", true);
        } else if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void onEnginePlanChanged() {
        Logger2.info("player", "内核顺序 " + enginePlan);
    }

    /** Stops whichever engine is playing and clears its view. */
    public final void stopCurrentEngine() {
        handler.removeCallbacks(vlcOpenWatchdog);
        handler.removeCallbacks(openElapsedTicker);
        handler.removeCallbacks(progressTicker);
        handler.removeCallbacks(stutterTicker);
        VlcPlayerController vlc = vlcPlayer;
        if (vlc != null) {
            vlc.stop();
        }
        nativePlayer.stop();
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
        overlayView.stop();
        pendingLoad = null;
    }

    /** Shows the view of the engine (null hides all of them). */
    public final void showEngineView(PlayerEngine engine) {
        vlcLayout.setVisibility(engine == PlayerEngine.VLC ? View.VISIBLE : View.GONE);
        surfaceView.setVisibility(engine == PlayerEngine.NATIVE ? View.VISIBLE : View.GONE);
        systemView.setVisibility(engine == PlayerEngine.SYSTEM ? View.VISIBLE : View.GONE);
    }

    // ---- Transport ----

    public final long getPositionMs() {
        switch (playerKind) {
            case VLC:
                return vlcPlayer != null ? vlcPlayer.positionMs : 0L;
            case NATIVE:
                club.lorsaren.player.NativePlayer np = nativePlayer.nativePlayer;
                if (np == null) {
                    return 0L;
                }
                long pending = nativePlayer.pendingSeekMs;
                return pending >= 0L ? pending : np.positionMs();
            default:
                return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
        }
    }

    public final long getDurationMs() {
        switch (playerKind) {
            case VLC:
                return vlcPlayer != null ? vlcPlayer.durationMs : -1L;
            case NATIVE:
                club.lorsaren.player.NativePlayer np = nativePlayer.nativePlayer;
                return np != null ? np.durationMs() : -1L;
            default:
                return exoPlayer != null && exoPlayer.getDuration() > 0L ? exoPlayer.getDuration() : -1L;
        }
    }

    public final boolean isPlaying() {
        switch (playerKind) {
            case VLC:
                return vlcPlayer != null && vlcPlayer.playing;
            case NATIVE:
                return nativePlayer.prepared && nativePlayer.started && !nativePlayer.stalled;
            default:
                return exoReady && exoPlayer != null && exoPlayer.isPlaying();
        }
    }

    public final void pausePlayback() {
        switch (playerKind) {
            case VLC:
                if (vlcPlayer != null) {
                    vlcPlayer.pause();
                }
                break;
            case NATIVE:
                nativePlayer.playRequested = false;
                nativePlayer.post(new PlayerPlaybackToggle(nativePlayer, nativePlayer.generation, 1));
                break;
            default:
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                break;
        }
        overlayView.pause();
    }

    public final void resumePlayback() {
        switch (playerKind) {
            case VLC:
                if (vlcPlayer != null) {
                    vlcPlayer.play();
                }
                break;
            case NATIVE:
                nativePlayer.playRequested = true;
                nativePlayer.post(new PlayerPlaybackToggle(nativePlayer, nativePlayer.generation, 0));
                break;
            default:
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                }
                break;
        }
        overlayView.resume();
    }

    // ---- Status, layout and fullscreen ----

    public final void showStatus(String text, boolean isError) {
        statusText.setText(text);
        statusText.setTextColor(isError ? 0xFFFF6B6B : Color.WHITE);
        statusText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void updateFreezeMonitor(boolean buffering) {
        handler.removeCallbacks(stutterTicker);
        if (buffering) {
            stutterDetector.lastTimeMs = SystemClock.elapsedRealtime();
            handler.post(stutterTicker);
        } else {
            stutterDetector.lastTimeMs = -1L;
        }
    }

    public final void updateStutterMonitor(boolean buffering) {
        updateFreezeMonitor(buffering);
    }

    public final void setFullscreen(boolean on) {
        fullscreen = on;
        applyFullscreenLayout();
    }

    public final void applyFullscreenLayout() {
        // The orientation follows the video's size, known once it has opened (its callers run this then).
        activity.setFullscreen(fullscreen, fullscreen && videoWidth > videoHeight);
        transportBar.setFullscreen(fullscreen);
        updateLayoutSizes();
    }

    /** The controls came up or went away: keeps the cues above the bottom bar. */
    public final void onControlsChanged() {
        // A panel the controls closed (a tap on the video) takes the page's dim layer with it.
        if (!settingsPanel.isShowing()) {
            dimOverlay.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cueText.getLayoutParams();
        int bottom = prefs.getCueBottomPx() + (transportBar.getControlsVisible() ? transportBar.getBottomBarHeight() : 0);
        if (lp.bottomMargin != bottom) {
            lp.bottomMargin = bottom;
            cueText.setLayoutParams(lp);
        }
    }

    /** Fits the engine views to the video size inside the player area. */
    public final void updateVideoSize() {
        int w = videoWidth;
        int h = videoHeight;
        int frameW = videoFrame.getWidth();
        int frameH = videoFrame.getHeight();
        if (w <= 0 || h <= 0 || frameW <= 0 || frameH <= 0) {
            return;
        }
        app.playback.Dimensions fitted = app.playback.MediaUtils.fitSize(frameW, frameH, w, h);
        for (View view : new View[]{surfaceView, systemView}) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = fitted.width;
            lp.height = fitted.height;
            view.setLayoutParams(lp);
        }
    }

    /** The hash the offset cache keys the current media by; null when none is known. */
    public static String mediaHash(PlayerController page) {
        return page.tracker.mediaKeyHash;
    }

    public final void updateLayoutSizes() {
        cueText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, prefs.getFontSizePx());
        onControlsChanged();
        updateVideoSize();
    }

    public final void hideGestureTip() {
        gestureTip.setVisibility(View.GONE);
    }

    public final void hideSettings() {
        settingsPanel.setVisibility(View.GONE);
        dimOverlay.setVisibility(View.GONE);
    }

    public final void setSocialDockVisible(boolean visible) {
        commentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        likeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        favoriteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        floatingPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The system player is ready; on its first ready of a video (exoReady still false) the subtitle lookup starts, as the other engines start it. */
    public final void onPlaybackReady() {
        uiReady = true;
        if (danmakuShown) {
            overlayView.start((int) getPositionMs());
        }
        if (!exoReady) {
            startSubtitleMatch();
        }
    }

    public final void reportPlaybackStart() {
        // The system player reports ready again after each seek or stall; only its first ready counts as the start.
        if (playerKind == PlayerEngine.SYSTEM && exoReady) {
            return;
        }
        tracker.startedAtMs = SystemClock.elapsedRealtime();
        tracker.durationMs = getDurationMs();
        if (overlayView.items.isEmpty()) {
            loadDanmaku();
        }
        Runnable upload = pendingUpload;
        pendingUpload = null;
        if (upload != null) {
            upload.run();
        }
    }

    public final void updateProgressUi() {
        gestureHandlers.refresh();
        showLocalCue(getPositionMs());
    }

    /** Shows the cue of the subtitle in use (the online one found by the lookup, or the local one) at the position (a positive offset shows cues earlier). */
    private void showLocalCue(long positionMs) {
        LoadedSubtitle subtitle = localSubtitle;
        String text = null;
        List cues = null;
        long offsetMs = 0L;
        if (!subtitlesHidden && prefs.showSubtitles()) {
            if (isOnlineSession()) {
                // The online subtitle the lookup found, at its offset (the server's or the user's).
                cues = subtitleMatcher.results;
                offsetMs = subtitleMatcher.offsetTracker.offsetMs;
            } else if (subtitle != null && !subtitleSourceOnline) {
                cues = subtitle.cues;
                offsetMs = localSubtitleOffsetMs;
            }
        }
        if (cues != null) {
            text = app.subtitle.SubtitleParser.joinCuesAt(positionMs, offsetMs, cues);
        }
        if (text == null) {
            // Between cues the native engine's stats line (显示播放统计, PlayerEventHandler's Debug) keeps the view.
            if (shownCue != null || playerKind != PlayerEngine.NATIVE || !prefs.prefs.getBoolean("playbackStats", false)) {
                cueText.setVisibility(View.GONE);
            }
        } else {
            if (!text.contentEquals(cueText.getText())) {
                cueText.setText(text);
            }
            cueText.setVisibility(View.VISIBLE);
        }
        shownCue = text;
    }

    public final void refreshControls() {
        gestureHandlers.refresh();
        refreshSubtitlePanel();
    }

    // ---- Subtitles ----

    public final void startSubtitleMatch() {
        MediaHints hints = currentSubtitleInfo;
        if (hints == null || !prefs.isAutoMatch()) {
            return;
        }
        // Asked for again (自动匹配 turned back on resets what turning it off cleared): shown unless a local subtitle is in use.
        matchRequested = true;
        if (localSubtitle == null) {
            subtitleSourceOnline = true;
        }
        LookupSession matcher = subtitleMatcher;
        matcher.hints = hints;
        matcher.durationMs = getDurationMs();
        // Results are applied for this page (offset cache by the media's hash).
        matcher.mediaItem = matcher.host;
        if (matcher.state == app.lookup.LookupState.OFF) {
            matcher.state = app.lookup.LookupState.SEARCHING;
        }
        matcher.startSearch();
        refreshSubtitleUi();
    }

    public final boolean isOnlineSession() {
        return subtitleSourceOnline && subtitleMatcher.isReady();
    }

    public final boolean isLocalSource() {
        PlaySource media = currentMedia;
        return media != null && !media.uri.startsWith("http");
    }

    public final boolean hasSubtitleSources() {
        return localSubtitle != null || !subtitleCues.isEmpty() || subtitleMatcher.isReady();
    }

    /** The key the offset and the chosen encoding of the local subtitle are kept under. */
    public final String currentLocalSubtitleKey() {
        LoadedSubtitle subtitle = localSubtitle;
        return subtitle == null ? null : subtitle.name;
    }

    public final String currentMediaKey() {
        MediaHints hints = currentSubtitleInfo;
        return hints == null ? null : hints.getDisplayCode();
    }

    public final void setSubtitlesShown(boolean shown) {
        subtitlesHidden = !shown;
        prefs.saveSettings(prefs.getFontSizePx(), prefs.getCueBottomPx(), shown);
        refreshSubtitleOverlay();
        refreshControls();
    }

    /** The same as {@link #updateLayoutSizes()} (PlayerEventHandler 3's name for it). */
    public final void applySubtitleStyle() {
        updateLayoutSizes();
    }

    /** Draws the cue at the current position, or none (after a seek, a stop, the end or a change of the subtitle in use). */
    public final void refreshSubtitleOverlay() {
        showLocalCue(getPositionMs());
    }

    public final void refreshSubtitleUi() {
        refreshSubtitleOverlay();
        refreshSubtitlePanel();
        String key = currentMediaKey();
        Integer requested = key == null ? null : subtitleRequests.get(key);
        requestButton.setVisibility(key != null && subtitleMatcher.state == app.lookup.LookupState.NONE ? View.VISIBLE : View.GONE);
        requestButton.setText(requested != null ? "已求字幕 · " + requested : "求字幕");
        // The offset note of the online subtitle found (SubtitleTask 0 → VideoDetailsUpdater 2), asked once per subtitle.
        String subtitleId = subtitleMatcher.isReady() ? subtitleMatcher.currentCode : null;
        if (!java.util.Objects.equals(subtitleId, lastSubtitleText)) {
            lastSubtitleText = subtitleId;
            subtitleOffsetText.setVisibility(View.GONE);
            if (subtitleId != null) {
                executor.execute(new SubtitleTask(this, subtitleId, subtitleId, 0));
            }
        }
        retryButton.setVisibility(key != null && subtitleMatcher.state == app.lookup.LookupState.ERROR ? View.VISIBLE : View.GONE);
    }

    public final void refreshSubtitlePanel() {
        settingsPanel.updateDisplay(prefs.getFontSizePx(), prefs.getCueBottomPx(), currentOffsetMs());
        transportBar.setSubtitlesShown(!subtitlesHidden && prefs.showSubtitles());
        // The panel opens (设置 in fullscreen, 字幕设置 on the page) with a subtitle source or local media, as ControlClickListener 0 has it.
        transportBar.setStyleAvailable(hasSubtitleSources() || isLocalSource());
        panelButton.setVisibility(hasSubtitleSources() || isLocalSource() ? View.VISIBLE : View.GONE);
        // 反馈 is offered for an online subtitle; 回写偏移到服务器 to an administrator while one is in use.
        transportBar.setFeedbackAvailable(isOnlineSession());
        transportBar.setWritebackAvailable(isOnlineSession() && app.ui.AccountManager.hasSession() && app.ui.AccountManager.getSession().isAdmin());
        settingsPanel.setSources(subtitleSources());
    }

    /**
     * The panel's source list: the local subtitle files found or loaded for the video (by name) and the online one
     * ("\u0000online"); a tap hands the row's id to the panel's switch callback (PlayerCallback 4), the encoding row
     * of the local one opens the encoding picker (ActionTask 8).
     */
    private SourceState subtitleSources() {
        boolean online = isOnlineSession();
        ArrayList<SourceRow> local = new ArrayList<>();
        String name = currentLocalSubtitleKey();
        for (Object item : subtitleCues) {
            app.subtitle.SubtitleCandidate candidate = (app.subtitle.SubtitleCandidate) item;
            local.add(new SourceRow(candidate.name, candidate.name, candidate.language, true, !online && candidate.name.equals(name)));
        }
        SourceRow onlineRow = null;
        if (subtitleMatcher.isReady()) {
            String code = subtitleMatcher.currentCode;
            onlineRow = new SourceRow("\u0000online", code != null ? "在线字幕 " + code : "在线字幕", "在线", false, online);
        }
        String encodingRow = null;
        if (name != null && subtitleBytes != null) {
            Encoding encoding = subtitleEncoding != null && subtitleEncoding != Encoding.AUTO ? subtitleEncoding
                    : detectedEncoding != null ? detectedEncoding.encoding : null;
            encodingRow = "编码 · " + (encoding != null ? encoding.displayName : "自动");
        }
        // An encoding guessed with low confidence (under 0.7, as the encoding picker says "可信度低") and not chosen by hand offers the picker.
        boolean garbled = encodingRow != null && detectedEncoding != null && detectedEncoding.confidence < 0.7
                && (subtitleEncoding == null || subtitleEncoding == Encoding.AUTO);
        return new SourceState("本地字幕", local, onlineRow, encodingRow, garbled, false);
    }

    /** Steps the cue position (font size and visibility stay). */
    public static void adjustSetting(PlayerController page, int step) {
        PlayerPrefs prefs = page.prefs;
        prefs.saveSettings(prefs.getFontSizePx(), prefs.getCueBottomPx() + step, prefs.isEnabled());
        page.updateLayoutSizes();
        page.refreshControls();
    }

    /** Moves the subtitle timing by deltaMs. */
    public static void adjustOffset(PlayerController page, long deltaMs) {
        applyOffset(page, page.currentOffsetMs() + deltaMs);
    }

    /** The offset of the subtitle in use: the online one's (server or user) or the local one's. */
    public final long currentOffsetMs() {
        return isOnlineSession() ? subtitleMatcher.offsetTracker.offsetMs : localSubtitleOffsetMs;
    }

    public static void applyOffset(PlayerController page, long offsetMs) {
        if (page.isOnlineSession()) {
            // The user's offset for the online subtitle: kept per subtitle and media in the offset cache
            // (synced to the account), and reported to the server once enough has been watched.
            LookupSession matcher = page.subtitleMatcher;
            app.lookup.OffsetTracker tracker = matcher.offsetTracker;
            tracker.offsetMs = offsetMs;
            tracker.adjusted = true;
            String hash = mediaHash(page);
            if (hash != null && matcher.currentCode != null) {
                synchronized (app.lookup.OffsetCacheHolder.lock) {
                    app.lookup.OffsetCacheHolder.cache.setOffset(matcher.currentCode, hash, offsetMs, tracker.serverOffsetMs,
                            System.currentTimeMillis());
                }
                app.lookup.OffsetCacheHolder.saveCacheToFile();
                page.handler.post(page.statsTask);
            }
            matcher.fetchIfReady();
            page.refreshSubtitleUi();
            return;
        }
        page.localSubtitleOffsetMs = offsetMs;
        String key = page.currentLocalSubtitleKey();
        if (key != null) {
            String cacheKey = SubtitleEncodings.buildCacheKey(page.subtitleMediaKey(), key);
            page.prefs.prefs.edit().putLong("localSubOff:" + cacheKey, offsetMs).apply();
        }
        page.refreshSubtitleUi();
    }

    public static void adjustFont2(PlayerController page, int step) {
        PlayerPrefs prefs = page.prefs;
        prefs.saveSettings(prefs.getFontSizePx() + step, prefs.getCueBottomPx(), prefs.isEnabled());
        page.updateLayoutSizes();
        page.refreshControls();
    }

    /** The media a local subtitle's offset and encoding are kept for (the video's address, as the encoding picker keys it). */
    private String subtitleMediaKey() {
        PlaySource media = currentMedia;
        return media == null ? "" : media.uri;
    }

    /**
     * Loads a subtitle file the user picked (or one found for the video) for the current video.
     * fromRemote: the bytes come from a remote server (an SMB read failure is retried later).
     */
    public final void searchLocalSubtitle(String name, long size, Q1.a_2 loader, boolean autoLoad, boolean fromRemote) {
        if (currentMedia == null) {
            Toast.makeText(activity, "先打开视频，再加载字幕", Toast.LENGTH_SHORT).show();
            return;
        }
        startSubtitleParse(name, loader, autoLoad, fromRemote);
    }

    /** Loads one of the subtitles found beside the video (the user chose it in the panel). */
    public static void loadSubtitles(PlayerController page, String name, long size, Q1.a_2 loader, boolean autoLoad) {
        PlaySource media = page.currentMedia;
        boolean remote = media != null && media.uri.startsWith("subbox-remote:");
        page.startSubtitleParse(name, loader, autoLoad, remote);
    }

    private void startSubtitleParse(String name, Q1.a_2 loader, boolean autoLoad, boolean fromRemote) {
        // No choice kept: automatic (the encoding picker starts from the choice in use).
        Encoding saved = Encoding.AUTO;
        // The encoding picker (SubtitleLoadTask) keeps the chosen encoding per media and subtitle.
        String savedName = prefs.prefs.getString("localSubEnc:" + SubtitleEncodings.buildCacheKey(subtitleMediaKey(), name), null);
        if (savedName != null) {
            try {
                saved = Encoding.valueOf(savedName);
            } catch (IllegalArgumentException ignored) {
            }
        }
        ioExecutor.execute(new SubtitleParseTask(this, fromRemote, saved, loader, sessionId, autoLoad,
                subtitleMediaKey(), name, SystemClock.elapsedRealtime()));
    }

    /** The folder of the video at uri, in the form listSiblingFiles and createSubtitleSource take. */
    public static String parentOf(String uri) {
        int slash = uri.lastIndexOf('/');
        return slash < 0 ? uri : uri.substring(0, slash);
    }

    /** Reads the subtitle file called name beside the video at uri (at most 5 MiB are used). */
    public final Q1.a_2 subtitleLoader(String uri, String name) {
        return createSubtitleSource(parentOf(uri), name);
    }

    /** Reads the file called name in the folder dir (a subbox-remote:// folder or a local path). */
    public final Q1.a_2 createSubtitleSource(String dir, String name) {
        Uri parsed = Uri.parse(dir);
        // A file-server subtitle is read through the page's store (BackgroundTask 14), a local one from its folder
        // (DispatchTask 16).
        if ("subbox-remote".equals(parsed.getScheme())) {
            String folder = parsed.getPath();
            return new app.cover.BackgroundTask(this, parsed.getHost(), (folder == null || folder.isEmpty() ? "" : folder) + "/" + name, 14);
        }
        return new app.cover.DispatchTask(new java.io.File(parsed.getScheme() == null ? dir : parsed.getPath()), 16, name);
    }

    /** Names and sizes (Pair pairs) of the files in the folder dir, for the sibling-subtitle scan. */
    public final List listSiblingFiles(String dir) throws Exception {
        Uri parsed = Uri.parse(dir);
        ArrayList result = new ArrayList();
        if ("subbox-remote".equals(parsed.getScheme())) {
            String folder = parsed.getPath();
            app.remote2.RemoteFileSystem fs = store.open(parsed.getHost());
            try {
                for (Object item : fs.list(folder == null || folder.isEmpty() ? "/" : folder)) {
                    app.remote2.RemoteEntry entry = (app.remote2.RemoteEntry) item;
                    if (!entry.isDirectory) {
                        result.add(new Pair(entry.name, Long.valueOf(entry.size)));
                    }
                }
            } finally {
                fs.close();
            }
        } else {
            java.io.File[] files = new java.io.File(parsed.getScheme() == null ? dir : parsed.getPath()).listFiles();
            if (files != null) {
                for (java.io.File file : files) {
                    if (file.isFile()) {
                        result.add(new Pair(file.getName(), Long.valueOf(file.length())));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uploads a local subtitle that played with this video, so others watching the same video can
     * find it (only with a subtitle code or title and a known duration; the uploader keeps a
     * ledger so one file is sent once).
     */
    public final void uploadLocalSubtitle(String name, List cues, String text, byte[] data) {
        app.subtitle.SubtitleUploader uploader = subtitleUploader;
        if (uploader == null || cues == null || cues.isEmpty()) {
            return;
        }
        if (getDurationMs() <= 0L) {
            // The upload is keyed by the media's duration: a subtitle loaded before the engine knows it waits for playback.
            pendingUpload = () -> uploadLocalSubtitle(name, cues, text, data);
            return;
        }
        MediaHints hints = currentSubtitleInfo;
        String code = hints != null ? hints.getDisplayCode() : null;
        PlaySource media = currentMedia;
        String fileKey = null;
        if (data != null) {
            try {
                byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(data);
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format(java.util.Locale.ROOT, "%02x", b & 0xff));
                }
                fileKey = hex.toString();
            } catch (java.security.NoSuchAlgorithmException ignored) {
            }
        }
        uploader.scheduleUpload(code, media != null ? media.title : null, getDurationMs(), name, cues, text, fileKey);
    }

    /** The user message for an error of the system player, by the error's category. */
    public static String describeError(PlayerController page, Q.K_2 error) {
        int code = error.a;
        String name = error.a();
        if (code >= 2000 && code < 3000) {
            return "无法播放：网络或文件读取失败（" + name + "）";
        }
        if (code >= 3000 && code < 4000) {
            return "无法播放：文件格式不支持或已损坏（" + name + "）";
        }
        if (code >= 4000 && code < 5000) {
            return "无法播放：解码失败，可以换个内核试试（" + name + "）";
        }
        return "无法播放（" + name + "）";
    }

    public final void reportLocalSubtitleError(String name, SubtitleError error, boolean fromCache, ScheduledCall retry) {
        Logger2.warn("subtitle", "本地字幕读取失败：" + name + " · " + error, null);
        // The failure's own text; a NAS read that broke off offers 重试 (the first commit's CustomToast).
        CustomToast.show(activity, error.message, retry);
    }

    // ---- Comments and social ----

    public final void toggleComments() {
        String key = commentKey;
        if (key == null) {
            Toast.makeText(activity, "打开视频后才能看评论", Toast.LENGTH_SHORT).show();
            return;
        }
        CommentsPanel panel = matcher;
        if (panel != null) {
            // A panel lives for one showing: hiding it shuts its refresh down.
            panel.hideOverlay();
            return;
        }
        // The user id, the online subtitle's code and the media's duration (sent with a comment), as the first
        // commit's ActionTask 16, 18 and 19 give them.
        panel = matcher = new CommentsPanel(activity, api, executor, handler, new ActionTask(this, 16), new ActionTask(this, 18), new ActionTask(this, 19));
        panel.showIn(root, 0);
        // Closing it counts the comments again (ActionTask 20); a time in a comment seeks there, typing pauses.
        panel.onDismiss = new ActionTask(this, 20);
        panel.linkCallback = new PlayerCallback(this, 7);
        panel.userCallback = new PlayerCallback(this, 8);
        panel.showForVideo(key);
    }

    public final void clearComments() {
        matcher = null;
    }

    /** Fetches the comment count of the current video for the comment button. */
    public final void loadComments() {
        if (commentKey != null) {
            executor.execute(new BackgroundTask(this, commentKey, 2));
        }
    }

    /** A sign-in or sign-out: the admin's write-back button, the account's like and favorite, an open comments panel (as the browser bar's TaskRunnable does). */
    public final void refreshAccountState() {
        refreshSubtitlePanel();
        if (commentKey != null) {
            executor.execute(new BackgroundTask(this, commentKey, 0));
        }
        if (matcher != null) {
            matcher.refresh();
        }
    }

    public final void refreshSocialCounts() {
        commentButton.setText(commentCount > 0 ? "评论 " + commentCount : "评论");
        likeButton.setText(likeCount > 0 ? (liked ? "已赞 " : "赞 ") + likeCount : (liked ? "已赞" : "赞"));
        favoriteButton.setText(favorited ? "已藏" : "藏");
    }

    /** Opens the feedback card for the online subtitle in use (position, offset and cue go with it). */
    public final void openFeedback() {
        String subtitleId = isOnlineSession() ? subtitleMatcher.currentCode : null;
        if (subtitleId == null) {
            Toast.makeText(activity, "只有在线字幕可以反馈", Toast.LENGTH_SHORT).show();
            return;
        }
        if (feedbackPanel != null) {
            return;
        }
        CharSequence cue = cueText.getVisibility() == View.VISIBLE ? cueText.getText() : null;
        app.playback.FeedbackContext context = new app.playback.FeedbackContext(getPositionMs(), currentOffsetMs(),
                subtitleId, currentMediaKey(), cue == null ? null : cue.toString());
        feedbackPanel = new FeedbackPanel(activity, new app.report.ReportStore(this, context), new PlayerCallback(this, 6));
        root.addView(feedbackPanel, new FrameLayout.LayoutParams(-1, -1));
        transportBar.keepVisible = true;
        transportBar.updateControlsState();
    }

    /**
     * 加载字幕: a subtitle file for the current video, picked beside a remote video on its server
     * (the server's folders, the video's folder first), else with the system file picker.
     */
    public final void loadSubtitleFile() {
        PlaySource media = currentMedia;
        Pair remote = media == null ? null : R.CommonUtils.parseRemoteUri(media.uri);
        if (remote == null) {
            activity.subtitleLauncher.launch(new String[]{"*/*"});
            return;
        }
        String serverId = (String) remote.getFirst();
        String path = (String) remote.getSecond();
        app.remote2.ServerConfig config = store.serverStore.findServer(serverId);
        SubtitlePickerDialog picker = new SubtitlePickerDialog(activity, config != null ? config.displayName() : serverId,
                parentOf(path), path, new app.playback.CallbackAdapter(this, 1, serverId), new app.ui.ActionHandler(this, 4, serverId));
        picker.contentRoot.addView(picker.scrim, new FrameLayout.LayoutParams(-1, -1));
        picker.contentRoot.addView(picker.sheet, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    /**
     * An administrator's write-back: the server re-times the online subtitle in use by the offset in use,
     * and the re-timed one replaces it on screen (RemoteFetchTask, then ImportTask 1).
     */
    public final void writeBackOffset() {
        final String subtitleId = isOnlineSession() ? subtitleMatcher.currentCode : null;
        if (subtitleId == null) {
            Toast.makeText(activity, "只有在线字幕可以回写偏移", Toast.LENGTH_SHORT).show();
            return;
        }
        executor.execute(new RemoteFetchTask(this, subtitleId, currentOffsetMs(), getDurationMs(), null));
    }

    public final void openNasBrowser() {
        host.activity.selectTab(2);
    }
}

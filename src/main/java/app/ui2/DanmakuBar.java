package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cover.ApiClient;
import app.cover.JsResultCallback;
import app.playback.Danmaku;
import app.playback.CommentsPanel;
import app.playback.DanmakuOverlayView;
import club.alreto.subbox.MainActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The danmaku and comments bar over videos in the browser tab. It follows the video the page is
 * playing ({@link #videoKey}, the subtitle display code), shows its danmaku over the page, lets the
 * user send danmaku, like and favorite it and open its comments.
 */
public final class DanmakuBar {
    public final MainActivity activity;
    public final WebView webView;
    public final ApiClient api;
    public final ExecutorService executor;
    public final Handler mainHandler;
    /** The same handler as {@link #mainHandler}. */
    public final Handler handler;
    public final ViewFactory dimens;

    // Views.
    /** The browser page's frame; the bar, the danmaku overlay and the pause hint sit in it. */
    public final FrameLayout container;
    public final FrameLayout barWrapper;
    public final LinearLayout actionRow;
    public final TextView handleView;
    public final TextView likeButton;
    public final TextView favoriteButton;
    public final TextView commentButton;
    public final View dotView;
    public final DanmakuOverlayView danmakuView;
    /** "已暂停" over the top right corner of the video while the bar holds the page paused. */
    public final TextView pausedHint;
    public final DanmakuInputBar controlBar;
    public ValueAnimator animator;
    public CommentsPanel activeRequest;

    // The video being followed.
    public String videoKey;
    public String videoTitle;
    public String readyId;
    public String currentPageUrl;
    public String pullScriptPageUrl;
    public int lastPositionIndex;
    public int retryCount;
    /** The length of the page's video in ms, as its state poll reports it (0 until known). */
    public long videoDurationMs;

    // State.
    public boolean barExpanded = true;
    /** The overlay is running (resumed) in step with the page's video. */
    public boolean barActive;
    /** The user shows danmaku over the page. */
    public boolean danmakuEnabled = true;
    public int commentCount;
    public int loadedCommentCount;
    /** The user's own danmaku just sent, waiting to be shown at the page's current time. */
    public Danmaku pendingOwnDanmaku;
    /** The video key whose danmaku are loaded or loading. */
    public String commentSource;
    /** The page-state poll runs (the state answers are used only while it does). */
    public boolean statePollActive;
    /** The danmaku of the current video are loading; the overlay stays hidden meanwhile. */
    public boolean loadPending;
    /** How many callers hold the page's video paused (the danmaku input open, …). */
    public int pauseDepth;
    /** The page's video was playing when the bar paused it, so it is resumed afterwards. */
    public boolean wasPlaying;
    /** When the bar last asked the page to play (elapsedRealtime); page states for a while after are stale. */
    public long playRequestedAtMillis;
    public final Runnable statePoll = this::pollState;
    public boolean liked;
    public boolean favorited;
    public int likeCount;
    public int favoriteCount;
    /** The user's like and favorite taps so far; a stats answer asked for before the latest one is dropped (BackgroundFetchTask 1). */
    public int toggleCount;

    public DanmakuBar(MainActivity activity, WebView webView, ApiClient api, ExecutorService executor, Handler mainHandler, FrameLayout root) {
        this.activity = activity;
        this.webView = webView;
        this.api = api;
        this.executor = executor;
        this.mainHandler = mainHandler;
        this.handler = mainHandler;
        this.container = root;
        this.dimens = new ViewFactory(activity);

        danmakuView = new DanmakuOverlayView(activity);
        danmakuView.setVisibility(View.GONE);
        // A tap on a time link in a danmaku seeks the page's video.
        danmakuView.setOnTouchListener(new SwitchableTouchListener(0, this));
        root.addView(danmakuView, new FrameLayout.LayoutParams(-1, -1));

        pausedHint = new TextView(activity);
        pausedHint.setText("已暂停");
        pausedHint.setTextColor(Color.WHITE);
        pausedHint.setTextSize(13f);
        GradientDrawable hintBackground = new GradientDrawable();
        hintBackground.setColor(0x99000000);
        hintBackground.setCornerRadius(dimens.dp(12));
        pausedHint.setBackground(hintBackground);
        pausedHint.setPadding(dimens.dp(10), dimens.dp(4), dimens.dp(10), dimens.dp(4));
        pausedHint.setVisibility(View.GONE);
        root.addView(pausedHint, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        barWrapper = new FrameLayout(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC1F2430);
        background.setCornerRadius(dimens.dp(18));
        barWrapper.setBackground(background);

        actionRow = new LinearLayout(activity);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        handleView = createButton("弹");
        handleView.setContentDescription("收起弹幕条");
        handleView.setOnClickListener(new DanmakuToggleListener(this, 0));
        likeButton = createButton("赞");
        likeButton.setOnClickListener(v -> new SettingsAction(this, 0).b());
        favoriteButton = createButton("藏");
        favoriteButton.setOnClickListener(v -> new SettingsAction(this, 1).b());
        commentButton = createButton("评论");
        commentButton.setOnClickListener(new DanmakuToggleListener(this, 1));
        dotView = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF4D4F);
        dotView.setBackground(dot);
        dotView.setVisibility(View.GONE);

        controlBar = new DanmakuInputBar(activity, new SettingsCallback(this, 0), new SettingsCallback(this, 4), new SettingsCallback(this, 3));
        controlBar.setOnVideo(false);

        actionRow.addView(handleView);
        actionRow.addView(controlBar, new LinearLayout.LayoutParams(0, -2, 1f));
        actionRow.addView(likeButton);
        actionRow.addView(favoriteButton);
        actionRow.addView(commentButton);
        actionRow.addView(dotView, new LinearLayout.LayoutParams(dimens.dp(8), dimens.dp(8)));
        barWrapper.addView(actionRow, new FrameLayout.LayoutParams(-1, getBarHeight()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, getBarHeight(), Gravity.BOTTOM);
        lp.setMargins(dimens.dp(8), 0, dimens.dp(8), dimens.dp(8));
        root.addView(barWrapper, lp);
        barWrapper.setVisibility(View.GONE);
        // After the first layout the handle's touch area grows to at least 44 dp (set on its row).
        actionRow.post(new app.media3.UiRunnable(this, 1, actionRow));
        // A sign-in or sign-out fetches the video's like and favorite state again (SettingsAction's last kind).
        if (app.ui.AccountManager.hasSession()) {
            ((java.util.ArrayList) app.ui.AccountManager.getSession().listeners).add(new SettingsAction(this, 9));
        }
    }

    private TextView createButton(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = dimens.dp(10);
        view.setPadding(pad, 0, pad, 0);
        view.setMinHeight(dimens.dp(44));
        return view;
    }

    /** Height of the collapsed bar (only the handle shows). */
    public final int topOffset() {
        return dimens.dp(44);
    }

    /** Height of the expanded bar. */
    public final int getBarHeight() {
        return dimens.dp(52);
    }

    public final void updateHandleStyle(boolean expanded) {
        handleView.setText(expanded ? "弹" : "▲");
        for (View view : new View[]{controlBar, likeButton, favoriteButton, commentButton}) {
            view.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        dotView.setVisibility(expanded && commentCount > 0 ? View.VISIBLE : View.GONE);
    }

    public final void setExpanded(boolean expanded) {
        if (barExpanded != expanded) {
            new DanmakuToggleListener(this, 0).onClick(handleView);
        }
    }

    /** Follows a new video (null: the page plays none); resets the counts and loads its state. */
    public final void setVideoKey(String key) {
        if (Intrinsics.areEqual(videoKey, key)) {
            return;
        }
        videoKey = key;
        commentCount = 0;
        loadedCommentCount = 0;
        liked = false;
        favorited = false;
        likeCount = 0;
        favoriteCount = 0;
        pendingOwnDanmaku = null;
        commentSource = null;
        loadPending = false;
        barActive = false;
        danmakuView.stop();
        danmakuView.items = java.util.Collections.emptyList();
        // A pause held while typing on the last video resumes nothing on this one.
        wasPlaying = false;
        CommentsPanel panel = activeRequest;
        if (panel != null) {
            panel.hideOverlay();
        }
        updateVisibility();
        refreshActions();
        mainHandler.removeCallbacks(statePoll);
        statePollActive = key != null;
        if (key != null) {
            loadCurrentComments();
            mainHandler.post(statePoll);
        }
    }

    /**
     * Asks the page for its video's state (time, duration, paused, box) every 250 ms while a video
     * is followed; {@link WebResultCallback} kind 0 lays the overlay out and keeps it in step.
     */
    public final void pollState() {
        if (!statePollActive || videoKey == null) {
            return;
        }
        webView.evaluateJavascript(STATE_SCRIPT, new WebResultCallback(0, this));
        mainHandler.postDelayed(statePoll, 250L);
    }

    /** The state of the page's video as JSON: t, d (ms), p (paused or ended), the box x/y/w/h, vw, native. */
    public static final String STATE_SCRIPT = "(function(){var b=window.__subBox;var raw=b&&b.media&&b.media();if(raw)return raw;var v=document.querySelector('video');if(!v)return '';var r=v.getBoundingClientRect();var fs=document.fullscreenElement||document.webkitFullscreenElement;return JSON.stringify({t:Math.round(v.currentTime*1000),d:Math.round((v.duration||0)*1000),p:!!(v.paused||v.ended),x:r.left,y:r.top,w:r.width,h:r.height,vw:window.innerWidth,native:!!fs&&fs!==v&&!fs.contains(v)});})()";

    /** The activity shows the page full screen. */
    public final boolean isFullscreen() {
        return activity.fullscreen;
    }

    /** Where the view's top left corner lies within {@link #container}, in pixels. */
    public final int[] relativePosition(View view) {
        int[] viewLoc = new int[2];
        int[] containerLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        container.getLocationInWindow(containerLoc);
        return new int[]{viewLoc[0] - containerLoc[0], viewLoc[1] - containerLoc[1]};
    }

    /** A new page was opened in the browser. */
    public final void onSourceChanged(String url) {
        currentPageUrl = url;
        retryCount = 0;
        videoDurationMs = 0L;
        setVideoKey(null);
    }

    public final void updateVisibility() {
        barWrapper.setVisibility(videoKey != null ? View.VISIBLE : View.GONE);
        if (videoKey == null || !danmakuEnabled) {
            danmakuView.setVisibility(View.GONE);
        }
        if (videoKey == null) {
            pausedHint.setVisibility(View.GONE);
        }
    }

    /** The page reported a change of its video state. */
    public final void updateState() {
        updateVisibility();
        refreshActions();
    }

    public final void syncState() {
        updateState();
    }

    /** Loads the comment count and the like/favorite state of the current video. */
    public final void loadCurrentComments() {
        String key = videoKey;
        if (key == null) {
            return;
        }
        executor.execute(new BackgroundFetchTask(this, key, 0));
        executor.execute(new BackgroundFetchTask(this, key, 1));
    }

    public final void refreshActions() {
        likeButton.setText(likeCount > 0 ? (liked ? "已赞 " : "赞 ") + likeCount : (liked ? "已赞" : "赞"));
        favoriteButton.setText(favorited ? "已藏" : "藏");
        commentButton.setText(commentCount > 0 ? "评论 " + commentCount : "评论");
        dotView.setVisibility(barExpanded && commentCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the comments of the current video over the page (or closes them when open). The page
     * first reports where its video lies; {@link JsResultCallback} then opens the panel just below
     * it.
     */
    public final void alignForComments() {
        String key = videoKey;
        if (key == null) {
            return;
        }
        CommentsPanel panel = activeRequest;
        if (panel != null) {
            // A panel lives for one showing; its onDismiss (SettingsAction 8) clears activeRequest.
            panel.hideOverlay();
            return;
        }
        webView.evaluateJavascript(STATE_SCRIPT, new JsResultCallback(this, 1, key));
    }

    /**
     * Holds the page's video paused (true) or lets it go (false), e.g. while the user types a
     * danmaku. Holds nest: the video is resumed when the last one ends, and only if it was playing
     * when the first one began.
     */
    public final void pauseForPlayback(Boolean paused) {
        if (Boolean.TRUE.equals(paused)) {
            pauseDepth++;
            if (pauseDepth == 1) {
                wasPlaying = false;
                webView.evaluateJavascript(
                        "(function(){var b=window.__subBox;var v=b&&b.video?b.video():document.querySelector('video');if(v&&!v.paused&&!v.ended){v.pause();return true;}return false;})()",
                        value -> {
                            if ("true".equals(value)) {
                                wasPlaying = true;
                                if (pauseDepth > 0) {
                                    pausedHint.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                if (danmakuEnabled) {
                    danmakuView.pause();
                }
                barActive = false;
            }
            return;
        }
        if (pauseDepth == 0) {
            return;
        }
        pauseDepth--;
        if (pauseDepth == 0) {
            boolean resume = wasPlaying;
            wasPlaying = false;
            if (resume) {
                playRequestedAtMillis = SystemClock.elapsedRealtime();
                // Asks whether the video still stands paused; WebResultCallback kind 1 then plays it
                // again unless a new hold began meanwhile.
                webView.evaluateJavascript("(function(){var b=window.__subBox;var v=b&&b.video?b.video():document.querySelector('video');return !!(v&&v.paused&&!v.ended);})()",
                        new WebResultCallback(1, this));
            } else {
                pausedHint.setVisibility(View.GONE);
            }
        }
    }

    public final void seekTo(Long positionMs) {
        seekTo(positionMs.longValue());
    }

    /** Seeks the page's video (a time link in the danmaku or comments was tapped). */
    public final void seekTo(long positionMs) {
        double seconds = Math.max(0L, positionMs) / 1000.0;
        webView.evaluateJavascript("(function(){var b=window.__subBox;var v=b&&b.video?b.video():document.querySelector('video');if(v){v.currentTime=" + seconds + ";}})()", null);
        danmakuView.resetAt((int) positionMs);
    }

    /**
     * Parses a value handed back by evaluateJavascript: a JSON object, or a JSON string holding
     * one. Anything else gives null.
     */
    public static JSONObject parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof String) {
                value = new JSONTokener((String) value).nextValue();
            }
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }
}

package app.ui2;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cover.ApiClient;
import app.playback.CommentsPanel;
import app.playback.SubtitleOverlayView;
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
    public final FrameLayout root;
    public final FrameLayout barWrapper;
    public final LinearLayout actionRow;
    public final TextView handleView;
    public final TextView likeButton;
    public final TextView favoriteButton;
    public final TextView commentButton;
    public final View dotView;
    public final SubtitleOverlayView danmakuView;
    public final DanmakuInputBar controlBar;
    public ValueAnimator animator;
    public CommentsPanel activeRequest;

    // The video being followed.
    public String videoKey;
    public String videoTitle;
    public String readyId;
    public String currentPageUrl;
    public String lastVideoId;
    public int lastPositionIndex;
    public int retryCount;
    public long knownDurationMs;
    public long lastTimeMillis;
    public String favoriteFolder;

    // State.
    public boolean handleInside = true;
    public boolean barShown = true;
    public boolean barActive;
    public boolean danmakuVisible = true;
    public int commentCount;
    public int loadedCommentCount;
    public JSONObject commentList;
    public String commentSource;
    public boolean liked;
    public boolean favorited;
    public int likeCount;
    public int favoriteCount;

    public DanmakuBar(MainActivity activity, WebView webView, ApiClient api, ExecutorService executor, Handler mainHandler, FrameLayout root) {
        this.activity = activity;
        this.webView = webView;
        this.api = api;
        this.executor = executor;
        this.mainHandler = mainHandler;
        this.handler = mainHandler;
        this.root = root;
        this.dimens = new ViewFactory(activity);

        danmakuView = new SubtitleOverlayView(activity);
        danmakuView.setVisibility(View.GONE);
        root.addView(danmakuView, new FrameLayout.LayoutParams(-1, -1));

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
        if (handleInside != expanded) {
            new DanmakuToggleListener(this, 0).onClick(handleView);
        }
    }

    /** Follows a new video (null: the page plays none); resets the counts and loads its state. */
    public final void setVideoKey(String key) {
        if (R1.g_2.a(videoKey, key)) {
            return;
        }
        videoKey = key;
        commentCount = 0;
        loadedCommentCount = 0;
        liked = false;
        favorited = false;
        likeCount = 0;
        favoriteCount = 0;
        commentList = null;
        danmakuView.stop();
        CommentsPanel panel = activeRequest;
        if (panel != null) {
            panel.hideOverlay();
        }
        updateVisibility();
        if (key != null) {
            loadCurrentComments();
        }
    }

    /** A new page was opened in the browser. */
    public final void onSourceChanged(String url) {
        currentPageUrl = url;
        retryCount = 0;
        knownDurationMs = 0L;
        setVideoKey(null);
    }

    public final void updateVisibility() {
        barWrapper.setVisibility(videoKey != null && barShown ? View.VISIBLE : View.GONE);
        danmakuView.setVisibility(videoKey != null && danmakuVisible && barShown ? View.VISIBLE : View.GONE);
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
        dotView.setVisibility(handleInside && commentCount > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the comments of the current video over the page. */
    public final void alignForComments() {
        String key = videoKey;
        if (key == null) {
            return;
        }
        CommentsPanel panel = activeRequest;
        if (panel != null) {
            // A panel lives for one showing: hiding it shuts its refresh down.
            panel.hideOverlay();
            return;
        }
        panel = activeRequest = new CommentsPanel(activity, api, executor, mainHandler,
                () -> app.ui.AccountManager.getSession().getUserId(),
                () -> Long.valueOf(lastTimeMillis),
                () -> kotlin.Unit.INSTANCE);
        panel.showIn(root, 0);
        panel.onDismiss = () -> {
            activeRequest = null;
            return kotlin.Unit.INSTANCE;
        };
        panel.showForVideo(key);
    }

    /** Pauses (true) or resumes (false) the page's video, e.g. while the user types a danmaku. */
    public final void pauseForPlayback(Boolean paused) {
        String js = Boolean.TRUE.equals(paused)
                ? "(function(){var v=document.querySelector('video');if(v){v.pause();}})()"
                : "(function(){var v=document.querySelector('video');if(v){v.play();}})()";
        webView.evaluateJavascript(js, null);
        if (Boolean.TRUE.equals(paused)) {
            danmakuView.pause();
        } else {
            danmakuView.resume();
        }
    }

    public final void seekTo(Long positionMs) {
        seekTo(positionMs.longValue());
    }

    /** Seeks the page's video (a time link in the danmaku or comments was tapped). */
    public final void seekTo(long positionMs) {
        double seconds = Math.max(0L, positionMs) / 1000.0;
        webView.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){v.currentTime=" + seconds + ";}})()", null);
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

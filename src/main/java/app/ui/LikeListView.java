/*
 * Full-screen overlay listing a user's favorites or likes. It is built in code in the constructor,
 * which also requests the first page. loadMore queues a DispatchTask with the cursor from state,
 * and the loading flag blocks overlapping requests. Like rows toggle through ClickHandler kind 1
 * and DeferredTask, which share unlikedIds and pendingIds. Swiping any row queues a BackgroundTask
 * with that row's key and card.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

import app.cover.ApiClient;
import app.cover.BackgroundTask;
import app.cover.ListType;
import app.media3.HistoryLookupTask;
import app.state.ListState;
import app.ui2.ViewFactory;
import app.widget.FormatHolder;

/**
 * 点赞/收藏的全量列表页：分页加载，行可左滑删除。
 */
public final class LikeListView extends FrameLayout {

    public final ApiClient api;
    public final AccountSession session;
    public final Executor executor;
    /**
     * Bound to the main looper, so anything posted here from a background thread runs on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ListType mode;                 // 收藏或点赞
    /**
     * count is the total shown in the header and status line. Loaded rows are counted from
     * state.seenIds.
     */
    public final int count;
    public final List fallback;
    public final HistoryLookupTask onContinue;   // 收藏行点击
    public final ActionSupplier onBack;                 // 返回
    public final ActionSupplier onRetry;                 // 点赞提交成功后回调

    public final ViewFactory ui;
    public final FormatHolder viewFactory;
    public final LinearLayout listContainer;
    public final TextView statusView;           // 底部状态：加载中 / 计数 / 没有更多

    public final ListState state = new ListState();  // 分页状态
    /**
     * unlikedIds holds the rows whose like was taken back (every row starts liked) and drives the
     * heart labels. pendingIds holds keys whose submit has not come back.
     */
    public final LinkedHashSet unlikedIds = new LinkedHashSet();   // 点赞：本地已取消的集合
    public final LinkedHashSet pendingIds = new LinkedHashSet(); // 点赞：提交中的 id
    /**
     * Set in loadMore. While true, further loadMore calls return at once and the status line shows
     * the loading text.
     */
    public boolean loading;

    private String title() { return mode == ListType.FAVORITES ? "全部收藏" : "全部点赞"; }

    public LikeListView(Context context, ApiClient api, AccountSession session, Executor executor,
                        ListType mode, int count, List fallback,
                        HistoryLookupTask onContinue, ActionSupplier onRetry, ActionSupplier onBack) {
        super(context);
        this.api = api;
        this.session = session;
        this.executor = executor;
        this.mode = mode;
        this.count = count;
        this.fallback = fallback;
        this.onContinue = onContinue;
        this.onRetry = onRetry;
        this.onBack = onBack;
        ui = new ViewFactory(context);
        viewFactory = new FormatHolder(context, 26);
        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // The status line doubles as a button: its text comes from refreshStatus, and a tap calls
        // loadMore.
        statusView = ViewFactory.createTextWithDefaults(ui, "", 12f, 0xFF666666, false, 8);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12));
        ScrollView scroll = new ScrollView(context);

        setBackgroundColor(0xFFF4F6FB);
        setClickable(true);   // 拦住空白区，不穿透到下层
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(ui.dp(8), ui.dp(12), ui.dp(20), ui.dp(8));
        TextView back = ui.createStyledText("‹", 28f, 0xFF1B296C, true);
        back.setPadding(ui.dp(8), 0, ui.dp(8), ui.dp(2));
        back.setContentDescription("返回");
        back.setOnClickListener(new NavClickListener(this, 0));
        top.addView(back);
        top.addView(ViewFactory.createTextWithDefaults(ui, title(), 22f, 0, true, 4),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // The header shows the count passed in, not the number of rows loaded.
        top.addView(ViewFactory.createTextWithDefaults(ui, ""+count+" 条", 13f, 0xFF666666, false, 8));

        LinearLayout content = viewFactory.createCard();
        content.setPadding(0, ui.dp(12), 0, 0);

        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.HORIZONTAL);
        section.setGravity(Gravity.CENTER_VERTICAL);
        section.setPadding(ui.dp(14), 0, ui.dp(14), ui.dp(4));
        String sectionTitle = mode == ListType.FAVORITES ? "收藏" : "点赞";
        section.addView(ViewFactory.createTextWithDefaults(ui, sectionTitle, 14f, 0, true, 4));
        TextView hint = ViewFactory.createTextWithDefaults(ui, "左滑删除", 11f, 0xFF666666, false, 8);
        hint.setPadding(ui.dp(8), 0, 0, 0);
        section.addView(hint);
        content.addView(section);
        content.addView(listContainer);
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE1E5F2);
        // In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        content.addView(divider, new LinearLayout.LayoutParams(-1, ui.dp(1)));
        content.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
        statusView.setOnClickListener(new NavClickListener(this, 1));  // 点状态 = 重试 / 再拉

        LinearLayout list = new LinearLayout(context); list.setOrientation(LinearLayout.VERTICAL); list.setPadding(ui.dp(8), ui.dp(4), ui.dp(8), ui.dp(24));
        list.addView(content, new LinearLayout.LayoutParams(-1, -2)); scroll.addView(list);
        scroll.setOnScrollChangeListener(new ScrollBottomListener(this));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(top);
        // Height 0 with weight 1 lets the scroll view take all the height left below the header.
        column.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        addView(column, new LayoutParams(-1, -1));

        // refreshStatus fills the status line first, then loadMore requests the first page and
        // switches the text to loading if it starts.
        refreshStatus(); loadMore();
    }

    /** 追加一批行：每行可左滑删除；收藏行可点，点赞行带切换按钮。 */
    public void appendRows(ArrayList rows) {
        // Each row string serves as the title and as the key into state.titles and unlikedIds.
        for (String row : (ArrayList<String>) rows) {
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(LinearLayout.VERTICAL);
            View divider = new View(getContext()); divider.setBackgroundColor(0xFFE1E5F2); card.addView(divider, new LinearLayout.LayoutParams(-1, ui.dp(1)));
            // 副行：只有收藏行带附加信息
            String fav = mode == ListType.FAVORITES ? (String) ((LinkedHashMap) state.titles).get(row) : null;
            String subline = android.support.v4.media.session.a_2.w(fav);
            LinearLayout top = new LinearLayout(getContext());
            top.setOrientation(LinearLayout.HORIZONTAL); top.setGravity(Gravity.CENTER_VERTICAL); top.setMinimumHeight(ui.dp(48)); top.setPadding(ui.dp(14), ui.dp(8), ui.dp(14), ui.dp(8));
            LinearLayout infoCol = new LinearLayout(top.getContext()); infoCol.setOrientation(LinearLayout.VERTICAL);
            TextView title = ViewFactory.createTextWithDefaults(ui, row, 14f, 0, true, 4);
            title.setMaxLines(1); title.setEllipsize(TextUtils.TruncateAt.END); infoCol.addView(title);
            // A null subline means the row gets no second line.
            if (subline != null) {
                TextView bottomText = ViewFactory.createTextWithDefaults(ui, subline, 12f, 0xFF666666, false, 8);
                bottomText.setMaxLines(1);
                bottomText.setEllipsize(TextUtils.TruncateAt.END);
                bottomText.setPadding(0, ui.dp(2), 0, 0);
                infoCol.addView(bottomText);
            }
            top.addView(infoCol, new LinearLayout.LayoutParams(0, -2, 1f));
            if (mode == ListType.FAVORITES) {          // 收藏：点行交给 onContinue
                top.setClickable(true); top.setFocusable(true);
                // The row and its fav value go to ClickHandler kind 0, which passes them to
                // onContinue.
                top.setOnClickListener(new ClickHandler(this, row, fav, 0));
                top.setContentDescription(subline != null ? "收藏 " + row + "，" + subline : "收藏 " + row);
            } else {                            // 点赞：右侧切换按钮
                // The label is taken from unlikedIds when the row is built. Later toggles rewrite it
                // in ClickHandler and DeferredTask.
                View heart = viewFactory.createPill(!unlikedIds.contains(row) ? "♥ 赞" : "♡ 赞");
                // The pill itself is arg2, and ClickHandler casts it to TextView to relabel it, so
                // createPill must return a TextView.
                heart.setClickable(true); heart.setOnClickListener(new ClickHandler(this, row, heart, 1));
                top.addView(heart);
            }
            // The swipe task gets the row key and the whole card, divider included.
            SwipeDeleteLayout swipe = new SwipeDeleteLayout(getContext(), top, new BackgroundTask(this, row, card, 4));
            swipe.setContentDescription(title() + " " + row + "，左滑删除"); card.addView(swipe);
            listContainer.addView(card);
        }
    }

    public void loadMore() {
        // No request is made while one is running or once no pages remain.
        if (loading || !state.hasMore) return;
        // refreshStatus runs right after loading is set, so the loading text shows before the task
        // is queued.
        loading = true; refreshStatus();
        String cursor = state.nextCursor;
        executor.execute(new DispatchTask(this, 8, cursor));
    }

    public void refreshStatus() {
        // Order of priority: loading, then failure, then the recent-only fallback, then more
        // pages, then empty or finished. Example: 20 ids in seenIds, hasMore true and count 57
        // give "已显示 20 / 57 · 上滑加载更多".
        statusView.setText(loading ? "加载中…"
                : state.failed ? "加载失败，点这里重试"
                : state.recentFallback ? "服务器暂不支持完整列表，只显示最近 " + ((ArrayList) state.seenIds).size() + " 条"
                        : state.hasMore ? "已显示 " + ((ArrayList) state.seenIds).size() + " / " + count + " · 上滑加载更多"
                                : (((ArrayList) state.seenIds).isEmpty() ? "还没有内容" : "没有更多了"));
    }
}

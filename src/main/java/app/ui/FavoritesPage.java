/*
 * Builds the signed-in "Me" page as a full-screen FrameLayout with a fixed header row above a
 * scrolling column. populateContent fills that column from the session's account and summary: an
 * account row, three stat cells, an optional public-favorites switch, recent favorites, recent
 * likes, and a hits card. The constructor registers sessionListener on session.listeners, builds
 * the content once, and queues a RefreshTask only when signed in. Before trimming to five entries,
 * the recent lists drop any key recorded in favoriteKeys under a "fav:" or "like:" prefix.
 * showDetail stacks one LikeListView over everything, and onDetachedFromWindow unregisters the
 * listener.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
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

import app.cover.ApiClient;
import app.cover.BackgroundTask;
import app.cover.DispatchTask;
import app.cover.ListType;
import app.cover.SupplierClickListener;
import app.media3.HistoryLookupTask;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;

import club.alreto.subbox.MainActivity;

import collections.ListHelpers;
import collections.ListUtils;
import collections.ZeroDefaults;
import app.widget.FormatHolder;
import app.common.Counts;
import listeners.ModeClickListener;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

// 「我的」页：账号、统计、公开收藏开关、最近收藏/点赞与我的命中。
public final class FavoritesPage extends FrameLayout {
    public final ApiClient api;
    public final AccountSession session;
    public final Executor executor;
    public final HistoryLookupTask historyLookupTask;
    public final ViewFactory viewFactory;
    /**
     * Formatting helper built from the host and 26. Its factory and context build the stat row,
     * the hits card and the section cards.
     */
    public final FormatHolder holder;
    public final ActionTask2 actionTask;
    public final Handler mainHandler;

    /**
     * The single column inside the ScrollView. populateContent clears it and refills it, so any
     * view added here elsewhere disappears on the next rebuild.
     */
    public final LinearLayout contentLayout;
    /**
     * The same instance is added to session.listeners in the constructor and removed in
     * onDetachedFromWindow. It must stay one final object so that remove finds it.
     */
    public final ActionSupplier sessionListener;

    // 以 "fav:" / "like:" 前缀记下、要从最近收藏/最近点赞里滤掉的条目
    public final LinkedHashSet<String> favoriteKeys = new LinkedHashSet<>();
    // 本机取消点赞的条目（裸 id）
    public final LinkedHashSet<String> likeKeys = new LinkedHashSet<>();
    public final LinkedHashSet<String> historyKeys = new LinkedHashSet<>();

    // 当前打开的二级列表页，一次只开一个
    public LikeListView likeListView;

    /**
     * Fields are set first, then the layout is built, then the listener is registered and the
     * content is populated. A refresh is queued last, and only for a signed-in session.
     */
    public FavoritesPage(MainActivity host, ApiClient api, AccountSession session, Executor executor,
                         HistoryLookupTask historyLookupTask, ActionTask2 actionTask) {
        super(host);
        this.api = api;
        this.session = session;
        this.executor = executor;
        this.historyLookupTask = historyLookupTask;
        this.actionTask = actionTask;
        viewFactory = new ViewFactory(host);
        holder = new FormatHolder(host, 26);
        mainHandler = new Handler(Looper.getMainLooper());

        contentLayout = Counts.createLayout(host, 1);
        // Horizontal padding is 8dp. The 24dp bottom padding leaves space under the last card when
        // the column is scrolled to the end.
        contentLayout.setPadding(viewFactory.dp(8), 0, viewFactory.dp(8), viewFactory.dp(24));

        sessionListener = new ActionSupplier(this, 2);

        setBackgroundColor(0xFFF4F6FB);
        setClickable(true); // 吃掉触摸，点击不穿透到下层

        // 顶栏：标题 + 右侧「设置」入口
        LinearLayout header = new LinearLayout(host);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = viewFactory.createTitle("我的");
        title.setPadding(viewFactory.dp(16), viewFactory.dp(16), viewFactory.dp(8), viewFactory.dp(8));
        // Width 0 with weight 1 makes the title take all spare width, which pushes the settings
        // entry to the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView settingsEntry = viewFactory.createStyledText("设置", 15.0F, 0xFF666666, true);
        settingsEntry.setPadding(viewFactory.dp(12), viewFactory.dp(16), viewFactory.dp(20), viewFactory.dp(8));
        settingsEntry.setOnClickListener(new ModeClickListener(6, this));
        header.addView(settingsEntry);

        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        ScrollView scroll = new ScrollView(host);
        scroll.addView(contentLayout);
        // Height 0 with weight 1 makes the ScrollView fill whatever is left below the header, so
        // only the content scrolls and the header stays put.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((ArrayList) session.listeners).add(sessionListener);
        populateContent();
        // A signed-out session gets no refresh, and populateContent has already left the column
        // empty.
        if (session.isSignedIn()) {
            executor.execute(new RefreshTask(this, 0));
        }
    }

    /**
     * Returns full-width, wrap-height params whose top margin is topDp converted through
     * viewFactory.dp. For example, 8 gives dp(8) of spacing above the card.
     */
    public final LinearLayout.LayoutParams makeTopMarginParams(int topDp) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.topMargin = viewFactory.dp(topDp);
        return p;
    }

    // 打开二级列表页，已打开的先移除
    public final void showDetail(ListType listType, int total, List<String> initialItems) {
        // Clearing the old view first keeps at most one LikeListView as a child of this page.
        if (likeListView != null) {
            removeView(likeListView);
            likeListView = null;
        }
        likeListView = new LikeListView(getContext(), api, session, executor, listType, total, initialItems, historyLookupTask,
                new ActionSupplier(this, 0), new ActionSupplier(this, 1));
        // FrameLayout draws later children on top, so the list view added last covers the header
        // and content until it is removed.
        addView(likeListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 按当前会话重建内容区；未登录时留空
    public final void populateContent() {
        LinearLayout content = contentLayout;
        // The views are cleared before the account check, so a signed-out session leaves the
        // content area blank instead of showing stale rows.
        content.removeAllViews();
        AccountInfo account = session.getAccount();
        if (account == null) return;
        AccountSummary summary = (AccountSummary) session.summary;
        // With no summary loaded yet, a zeroed summary is used, so the stats read 0 and every list
        // section shows its empty-state text.
        if (summary == null) {
            summary = new AccountSummary(0, 0, 0, 0, CollectionsKt.emptyList(), ZeroDefaults.DEFAULT,
                    null, CollectionsKt.emptyList(), CollectionsKt.emptyList());
        }

        // 账号行
        content.addView(ProfilePresenter.makeAccountRow$default(new ProfilePresenter(getContext(), api, session, executor,
                new ActionSupplier(this, 3)), account, "已登录", null, 4),
                makeTopMarginParams(4));

        // 统计行：收藏 | 点赞 | 命中，平分宽度，首格实心强调、其余描边
        int favorites = summary.favorites;
        int likes = summary.likes;
        int hits = summary.hits;
        // The order of the pairs fixes the cell order. The cell at index 0 is the one that gets
        // the filled background.
        Iterable statItems = ListHelpers.listOf(new Pair[]{
                new Pair("收藏", favorites),
                new Pair("点赞", likes),
                new Pair("命中", hits)});
        ViewFactory holderFactory = (ViewFactory) holder.factory;
        LinearLayout statRow = new LinearLayout((Context) holder.context);
        statRow.setOrientation(LinearLayout.HORIZONTAL);
        int statIndex = 0;
        for (Object statItem : statItems) {
            if (statIndex < 0) ListHelpers.throwCountOverflow();
            Pair stat = (Pair) statItem;
            String label = (String) stat.getFirst();
            int value = ((Number) stat.getSecond()).intValue();
            LinearLayout cell = new LinearLayout(statRow.getContext());
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumHeight(holderFactory.dp(34));
            cell.setPadding(holderFactory.dp(6), holderFactory.dp(6), holderFactory.dp(6), holderFactory.dp(6));
            GradientDrawable cellBackground = new GradientDrawable();
            // For example, index 0 (收藏) gets the yellow fill with no stroke, while indexes 1 and 2
            // get white with a 1dp border.
            cellBackground.setColor(statIndex == 0 ? 0xFFFFF3BF : 0xFFFFFFFF);
            if (statIndex != 0) {
                cellBackground.setStroke(holderFactory.dp(1), 0xFFE1E5F2);
            }
            cellBackground.setCornerRadius(holderFactory.dp(12));
            cell.setBackground(cellBackground);
            // Screen readers hear the number before the label, for example "12 收藏".
            cell.setContentDescription(value + " " + label);
            TextView valueText = ViewFactory.createTextWithDefaults(holderFactory, String.valueOf(value), 17.0F, 0, true, 4);
            valueText.setIncludeFontPadding(false);
            cell.addView(valueText);
            TextView labelText = ViewFactory.createTextWithDefaults(holderFactory, label, 12.0F, 0xFF666666, false, 8);
            labelText.setIncludeFontPadding(false);
            labelText.setPadding(holderFactory.dp(4), 0, 0, 0);
            cell.addView(labelText);
            // Zero width with weight 1 gives each of the three cells an equal share of the row
            // width.
            LinearLayout.LayoutParams statCellParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // The start margin applies only from the second cell onward, so gaps appear between
            // cells but not before the first one.
            if (statIndex > 0) {
                statCellParams.setMarginStart(holderFactory.dp(8));
            }
            statRow.addView(cell, statCellParams);
            statIndex++;
        }
        content.addView(statRow, makeTopMarginParams(8));

        // 公开收藏开关
        Boolean publicFavorites = (Boolean) session.publicFavorites;
        // A null value hides the whole switch row, while false shows the switch in the off
        // position.
        if (publicFavorites != null) {
            Context context = getContext();
            LinearLayout toggleRow = new LinearLayout(context);
            toggleRow.setOrientation(LinearLayout.HORIZONTAL);
            toggleRow.setGravity(Gravity.CENTER_VERTICAL);
            toggleRow.setPadding(viewFactory.dp(16), viewFactory.dp(10), viewFactory.dp(12), viewFactory.dp(10));
            GradientDrawable toggleBackground = new GradientDrawable();
            toggleBackground.setColor(0xFFFFFFFF);
            toggleBackground.setCornerRadius(viewFactory.dp(14));
            toggleBackground.setStroke(viewFactory.dp(1), 0xFFE1E5F2);
            toggleRow.setBackground(toggleBackground);
            LinearLayout textCol = new LinearLayout(toggleRow.getContext());
            textCol.setOrientation(LinearLayout.VERTICAL);
            textCol.addView(ViewFactory.createTextWithDefaults(viewFactory, "公开我的收藏", 15.0F, 0, false, 12));
            textCol.addView(ViewFactory.createTextWithDefaults(viewFactory, "打开后别人在你的主页能看到收藏列表", 12.0F, 0xFF666666, false, 8));
            toggleRow.addView(textCol, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            SwitchCompat toggle = new SwitchCompat(toggleRow.getContext());
            // ColorStateList takes the first state set that matches. The empty set must therefore
            // come last as the fallback for the unchecked state.
            int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
            toggle.setThumbTintList(new ColorStateList(states, new int[]{0xFFFFFFFF, 0xFFFFFFFF}));
            // The track is dark navy when checked and light grey when unchecked. The thumb stays
            // white in both states.
            toggle.setTrackTintList(new ColorStateList(states, new int[]{0xFF1B296C, 0xFFD5D9E8}));
            // The checked state is set before the change listener is attached, so showing the
            // stored value does not fire the toggle handler.
            toggle.setChecked(publicFavorites);
            toggle.setOnCheckedChangeListener(new FavoriteToggleListener(this, toggleRow, 0));
            toggleRow.addView(toggle);
            content.addView(toggleRow, makeTopMarginParams(8));
        }

        // 最近收藏：滤掉已删的，取前 5 条，总数 > 5 才露「更多」
        ArrayList<String> recentFavorites = new ArrayList<>();
        // For example, recentFavorites [a, b, c] with "fav:b" in favoriteKeys yields [a, c]. Keys
        // under the "like:" prefix do not affect this list.
        for (Object key : summary.recentFavorites) {
            if (!favoriteKeys.contains("fav:" + (String) key)) {
                recentFavorites.add((String) key);
            }
        }
        // "更多" is shown when summary.favorites is over 5, even if filtering left fewer rows. This
        // section has no trailing text, so CallbackAdapter supplies subtitles, ActionHandler
        // handles row clicks and LikeMapper mode 3 handles deletes.
        content.addView(buildSection("最近收藏",
                ListUtils.takeFirst(recentFavorites, 5),
                null, null, "还没有收藏", favorites > 5 ? new DispatchTask(this, 7, summary) : null,
                new CallbackAdapter(2, summary), new ActionHandler(this, 0, summary),
                new LikeMapper(this, 3)),
                makeTopMarginParams(8));

        List<String> recentLikes = summary.recentLikes;
        // A null list omits the recent-likes section entirely. An empty list still shows the card
        // with "还没有点赞".
        if (recentLikes != null) {
            ArrayList<String> recentLikesFiltered = new ArrayList<>();
            for (Object key : recentLikes) {
                if (!favoriteKeys.contains("like:" + (String) key)) {
                    recentLikesFiltered.add((String) key);
                }
            }
            // Both trailing mappers are non-null, so each row gets clickable trailing text instead
            // of a whole-row click. The "more" task receives the unfiltered recentLikes together
            // with 5.
            content.addView(buildSection("最近点赞",
                    ListUtils.takeFirst(recentLikesFiltered, 5),
                    new LikeMapper(this, 0), new LikeMapper(this, 1),
                    "还没有点赞", likes > 5 ? new BackgroundTask(this, summary, recentLikes, 5) : null,
                    null, null, new LikeMapper(this, 2)),
                    makeTopMarginParams(8));
        }

        // 我的命中：取前 5 条，每条右侧标 "+1"
        List<String> hitsAll = ListUtils.takeFirst(summary.myHits, 5);
        int count1 = hitsAll.size();
        // Every hit is paired with the fixed label "+1", so the trailing text is the same on every
        // row.
        ArrayList<Pair> list = new ArrayList<>(count1);
        for (String item : hitsAll) {
            Pair pair = new Pair(item, "+1");
            list.add(pair);
        }

        LinearLayout hitsCard = holder.createColumn();
        hitsCard.setPadding(holderFactory.dp(14), holderFactory.dp(12), holderFactory.dp(14), holderFactory.dp(6));
        hitsCard.addView(holderFactory.createStyledText("我的命中", 13.0F, 0xFF666666, true));
        // The placeholder is added only when there are no hits. The loop below then adds no rows.
        if (list.isEmpty()) {
            TextView block = ViewFactory.createTextWithDefaults(holderFactory, "登录后打开有字幕的视频，会记在这里", 13.0F, 0xFF666666, false, 8);
            block.setPadding(0, holderFactory.dp(10), 0, holderFactory.dp(8));
            hitsCard.addView(block);
        }
        int index = 0;
        for (Pair pair3 : list) {
            if (index < 0) ListHelpers.throwCountOverflow();
            String first = (String) pair3.getFirst();
            String second = (String) pair3.getSecond();
            // A divider goes before every row except the first. Unlike buildSection, this card has
            // no divider under its title.
            if (index > 0) {
                Context context2 = hitsCard.getContext();
                View view = new View(context2);
                view.setBackgroundColor(0xFFE1E5F2);
                hitsCard.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holderFactory.dp(1)));
            }

            Context context3 = hitsCard.getContext();
            LinearLayout row = new LinearLayout(context3);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(holderFactory.dp(44));
            TextView titleText = ViewFactory.createTextWithDefaults(holderFactory, first, 14.0F, 0, false, 12);
            titleText.setMaxLines(1);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Here second is always "+1", so every hit row gets trailing text.
            if (second != null) {
                row.addView(holder.createTrailingText(second));
            }
            hitsCard.addView(row);

            index++;
        }
        content.addView(hitsCard, makeTopMarginParams(8));
    }

    /**
     * Builds a titled card with one swipe-to-delete row per item, in list order. Parameters: str2
     * is the empty-state text, dispatchTask backs the "更多" link, clickCallback2 maps an item to an
     * optional subtitle, and deleteCallback receives the swiped item. If both type and
     * trailingClickListener are given, the row gets tappable trailing text. Otherwise a non-null
     * accountClickCallback makes the whole row clickable instead.
     */
    public final LinearLayout buildSection(String title,
                                           List<String> items,
                                           LikeMapper type,
                                           LikeMapper trailingClickListener,
                                           String str2,
                                           Q1.a_2 dispatchTask,
                                           kotlin.jvm.functions.Function1 clickCallback2,
                                           kotlin.jvm.functions.Function1 accountClickCallback,
                                           kotlin.jvm.functions.Function1 deleteCallback) {
        FormatHolder holder = this.holder;
        LinearLayout card = holder.createColumn();
        card.setPadding(0, viewFactory.dp(12), 0, viewFactory.dp(6));

        Context context = card.getContext();
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.setPadding(viewFactory.dp(14), 0, viewFactory.dp(14), viewFactory.dp(4));
        headerRow.addView(ViewFactory.createTextWithDefaults(viewFactory, title, 14.0F, 0, true, 4));

        // 有条目时提示可左滑删除
        if (!items.isEmpty()) {
            TextView hint = ViewFactory.createTextWithDefaults(viewFactory, "左滑删除", 11.0F, 0xFF666666, false, 8);
            hint.setPadding(viewFactory.dp(8), 0, 0, 0);
            headerRow.addView(hint);
        }

        // 右侧「更多」入口
        if (dispatchTask != null) {
            Context context2 = headerRow.getContext();
            // A zero-width, weight-1 spacer takes up the free space so the "更多" link sits at the
            // right edge.
            headerRow.addView(new View(context2), new LinearLayout.LayoutParams(0, 1, 1));
            TextView nextText = viewFactory.createStyledText("更多 ›", 13.0F, 0xFF666666, true);
            nextText.setPadding(viewFactory.dp(12), viewFactory.dp(4), 0, viewFactory.dp(4));
            // The spoken label is the section title followed by "，更多", for example "最近收藏，更多".
            nextText.setContentDescription(title.concat("，更多"));
            nextText.setOnClickListener(new SupplierClickListener(dispatchTask, 2));
            headerRow.addView(nextText);
        }

        card.addView(headerRow);

        // The empty-state text is the only content under the header when items is empty.
        if (items.isEmpty()) {
            TextView block2 = ViewFactory.createTextWithDefaults(viewFactory, str2, 13.0F, 0xFF666666, false, 8);
            block2.setPadding(viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(14), viewFactory.dp(8));
            card.addView(block2);
        }

        for (String str : items) {
            Context context3 = card.getContext();
            // Each row, including the first, gets a 1dp divider above it, which also separates the
            // first row from the header.
            View view = new View(context3);
            view.setBackgroundColor(0xFFE1E5F2);
            card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(1)));

            // The subtitle is looked up once per item. It is reused both for the second text line
            // and for the row's content description.
            String subtitle = clickCallback2 != null ? (String) clickCallback2.invoke(str) : null;

            Context context4 = card.getContext();
            LinearLayout rowLayout = new LinearLayout(context4);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setMinimumHeight(viewFactory.dp(48));
            rowLayout.setPadding(viewFactory.dp(14), viewFactory.dp(8), viewFactory.dp(14), viewFactory.dp(8));

            Context context5 = rowLayout.getContext();
            LinearLayout textCol = new LinearLayout(context5);
            textCol.setOrientation(LinearLayout.VERTICAL);
            TextView titleTextView = ViewFactory.createTextWithDefaults(viewFactory, str, 14.0F, 0, true, 4);
            titleTextView.setMaxLines(1);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            textCol.addView(titleTextView);

            if (subtitle != null) {
                TextView subTitleTextView = ViewFactory.createTextWithDefaults(viewFactory, subtitle, 12.0F, 0xFF666666, false, 8);
                subTitleTextView.setMaxLines(1);
                subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                subTitleTextView.setPadding(0, viewFactory.dp(2), 0, 0);
                textCol.addView(subTitleTextView);
            }
            rowLayout.addView(textCol, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            // type is invoked twice per row, once for the visible text and once for the
            // description. It should therefore return the same value for the same item.
            if (type != null && trailingClickListener != null) {
                String text = (String) type.invoke(str);
                View countText = holder.createTrailingText(text);
                countText.setClickable(true);
                StringBuilder labelBuilder = new StringBuilder();
                labelBuilder.append(type.invoke(str));
                labelBuilder.append(" ").append(str);
                countText.setContentDescription(labelBuilder.toString());
                countText.setOnClickListener(new ClickListener2(trailingClickListener, 4, str));
                rowLayout.addView(countText);
            } else if (accountClickCallback != null) {
                // This branch is reached only when the trailing-text pair is incomplete, so a row
                // never has both a trailing click and a row click.
                rowLayout.setClickable(true);
                rowLayout.setFocusable(true);
                rowLayout.setOnClickListener(new ClickListener2(accountClickCallback, 5, str));
                // The description is the title plus the item, with "，subtitle" appended only when
                // a subtitle exists.
                rowLayout.setContentDescription(subtitle != null ? title + " " + str + "，" + subtitle : title + " " + str);
            }

            // 行外包一层左滑删除
            Context context6 = card.getContext();
            // The swipe layout takes rowLayout as its content, and its DispatchTask carries
            // deleteCallback and this item. The row's own click handling stays on rowLayout inside
            // it.
            View swipeRow = new SwipeDeleteLayout(context6, rowLayout, new DispatchTask(deleteCallback, 6, str));
            swipeRow.setContentDescription(title + " " + str + "，左滑删除");
            card.addView(swipeRow);
        }
        return card;
    }

    @Override
    public final void onDetachedFromWindow() {
        ((ArrayList) session.listeners).remove(sessionListener);
        super.onDetachedFromWindow();
    }
}

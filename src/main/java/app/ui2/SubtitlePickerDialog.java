/*
 * Bottom sheet for browsing remote directories and picking a subtitle file. navigate drives it: it
 * raises a request counter, redraws the breadcrumb trail from the path, shows a loading label,
 * posts a timeout and asks the directory lister for the listing through a callback that carries
 * the request number. Crumb clicks are given their target path, and tasks such as
 * DirectoryLoadTask and SelectFileTask call navigate again or hand a picked entry to the select
 * listener.
 */
package app.ui2;

import kotlin.Pair;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cover.SupplierClickListener;
import club.alreto.subbox.MainActivity;
import collections.CollectionUtils;
import collections.ListIndices;
import collections.ListUtils;
import app.ui.ActionHandler;
import app.ui.ClickHandler2;
import app.common.Counts;
import app.playback.CallbackAdapter;
import app.playback.PlayerTargetTask;
import app.remote.RefreshTask;
import common.ByteUtilsKt;

import java.util.ArrayList;
import java.util.List;

public final class SubtitlePickerDialog extends BottomSheet {
    /**
     * Called by navigate as invoke(path, callback) to fetch one directory listing.
     */
    public final CallbackAdapter directoryLister;
    public final Handler handler;
    public final String playingPath;
    /**
     * Counter of navigate calls; each call passes its new value to the timeout and the listing
     * callback it creates.
     */
    public int requestId;
    public final String rootName;
    public final ActionHandler selectListener;
    /**
     * Normalized at construction, then set to whatever path navigate receives.
     */
    public String currentPath;
    public final LinearLayout breadcrumbLayout;
    public final LinearLayout listLayout;

    public SubtitlePickerDialog(MainActivity mainActivity, String rootName, String startPath, String playingPath, CallbackAdapter callbackAdapter, ActionHandler actionHandler) {
        super(mainActivity, "选择字幕文件", "取消", 0.86f);
        this.rootName = rootName;
        this.playingPath = playingPath;
        this.directoryLister = callbackAdapter;
        this.selectListener = actionHandler;
        // Runs on the main looper and is used to post the listing timeout.
        this.handler = new Handler(Looper.getMainLooper());
        this.currentPath = ByteUtilsKt.normalizePath(startPath);
        LinearLayout layout = Counts.createLayout(mainActivity, 0);
        layout.setPadding(dp(16), 0, dp(16), dp(8));
        this.breadcrumbLayout = layout;
        this.listLayout = Counts.createLayout(mainActivity, 1);
        body.addView(this.breadcrumbLayout);
        body.addView(createLabel("只显示 srt、ass、ssa、vtt；其他文件置灰"));
        body.addView(this.listLayout);
        // The first listing is requested from the constructor, after the breadcrumb and list
        // containers are added to the body.
        navigate(this.currentPath);
    }

    /**
     * Builds one list row: a divider line above a horizontal row holding a small badge, a title
     * and a one-line subtitle. disabled greys all the texts and the badge; otherwise highlighted
     * picks the badge's accent colours. disabled wins when both are true. A null onClick leaves
     * the row disabled.
     */
    public final LinearLayout createRow(String badge, boolean highlighted, String title, String subtitle, boolean disabled, Q1.a_2 onClick) {
        MainActivity mainActivity = this.activity;
        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View view = new View(mainActivity);
        view.setBackgroundColor(-1972750);
        layout.addView(view, new LinearLayout.LayoutParams(-1, dp(1)));
        LinearLayout layout2 = new LinearLayout(mainActivity);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setGravity(16);
        layout2.setMinimumHeight(dp(52));
        layout2.setPadding(dp(16), 0, dp(16), 0);
        TextView textView = new TextView(mainActivity);
        textView.setText(badge);
        textView.setTextSize(10.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        textView.setTextColor(disabled ? -4801583 : highlighted ? -15851694 : -11774328);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(disabled ? -723205 : highlighted ? -3137 : -1117704);
        gradientDrawable.setCornerRadius(dp(8));
        textView.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(32), dp(32));
        layoutParams.setMarginEnd(dp(12));
        layout2.addView(textView, layoutParams);
        LinearLayout layout3 = Counts.createLayout(mainActivity, 1);
        TextView textView2 = new TextView(mainActivity);
        textView2.setText(title);
        textView2.setTextSize(14.0f);
        textView2.setTextColor(disabled ? -4801583 : -14997140);
        textView2.setMaxLines(1);
        // Ellipsizing in the middle keeps both the start and the end of a long file name visible.
        textView2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        layout3.addView(textView2);
        TextView textView3 = new TextView(mainActivity);
        textView3.setText(subtitle);
        textView3.setTextSize(12.0f);
        textView3.setTextColor(disabled ? -4801583 : -8616794);
        textView3.setMaxLines(1);
        layout3.addView(textView3);
        // Width 0 with weight 1 lets the text column fill the space after the badge.
        layout2.addView(layout3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (onClick != null) {
            layout2.setOnClickListener(new SupplierClickListener(onClick, 17));
        } else {
            layout2.setEnabled(false);
        }
        layout.addView(layout2, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }

    public final void navigate(String path) {
        // The counter is raised first so that the timeout and callback created below carry this
        // call's number.
        int request = this.requestId + 1;
        this.requestId = request;
        this.currentPath = path;
        LinearLayout linearLayout = this.breadcrumbLayout;
        linearLayout.removeAllViews();
        List<String> splitPath = ByteUtilsKt.splitPath(this.currentPath);
        // The root crumb always comes first, labelled with rootName and pointing at "/".
        List rootCrumb = AppUtils.singletonListOf(new Pair(this.rootName, "/"));
        List split = splitPath;
        ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(split));
        int index = 0;
        for (Object segmentItem : split) {
            int next = index + 1;
            // Throws if the running index has wrapped negative.
            if (index < 0) {
                ListIndices.throwIndexOverflow();
                throw null;
            }
            String segment = (String) segmentItem;
            // Each segment's target is the first index+1 segments joined by "/" behind a leading
            // slash; for segments [a, b], the crumbs point to /a and /a/b.
            arrayList.add(new Pair(segment, "/" + ListUtils.joinToString(ListUtils.take(splitPath, next), "/", null, null, null, 62)));
            index = next;
        }
        ArrayList crumbs = ListUtils.plus(rootCrumb, arrayList);
        int position = 0;
        for (Object crumbItem : crumbs) {
            int nextPosition = position + 1;
            if (position < 0) {
                ListIndices.throwIndexOverflow();
                throw null;
            }
            Pair pair = (Pair) crumbItem;
            String label = (String) pair.getFirst();
            String target = (String) pair.getSecond();
            MainActivity mainActivity = this.activity;
            // A › separator goes before every crumb except the first.
            if (position > 0) {
                TextView textView = new TextView(mainActivity);
                textView.setText(" › ");
                textView.setTextSize(12.0f);
                textView.setTextColor(-11774328);
                linearLayout.addView(textView);
            }
            // The last crumb stands for the current directory: it is bold and gets no click
            // handler, while earlier crumbs navigate to their own target.
            boolean isLast = position == ListIndices.lastIndex(crumbs);
            TextView textView2 = new TextView(mainActivity);
            textView2.setText(label);
            textView2.setTextSize(12.0f);
            textView2.setTextColor(isLast ? -14997140 : -11774328);
            if (isLast) {
                textView2.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView2.setOnClickListener(new ClickHandler2(this, 17, target));
            }
            linearLayout.addView(textView2);
            position = nextPosition;
        }
        LinearLayout linearLayout2 = this.listLayout;
        // Old rows are cleared and replaced by a loading label until the listing answers.
        linearLayout2.removeAllViews();
        linearLayout2.addView(createLabel("正在读取目录…"));
        // Fallback that fires if the listing has not answered within three seconds
        RefreshTask timeout = new RefreshTask(this, request, 4);
        // The timeout is posted before the listing is asked for and also given to its callback, so the
        // callback can reach it even if the lister answers immediately.
        this.handler.postDelayed(timeout, 3000L);
        PlayerTargetTask listingCallback = new PlayerTargetTask(this, timeout, request);
        // The listing is asked for the path exactly as given; only the start path is normalized,
        // in the constructor.
        this.directoryLister.invoke(path, listingCallback);
    }
}

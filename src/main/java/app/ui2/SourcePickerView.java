/*
 * A full-size overlay that holds a bottom sheet of video-source choices. It has three fixed rows,
 * plus one row per recent network item when there are any. Fixed rows use SourceRowAction, which
 * calls dismiss and then the matching callback. Recent rows use DispatchTask, and taps on the
 * backdrop go to a ModeClickListener. dismiss removes the overlay from its parent and runs
 * onDismiss at most once, guarded by the dismissed flag, whichever path triggers it. createRow
 * builds every row, and all rows share the ViewFactory for dp sizes and text styling.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import app.cover.DispatchTask;
import app.cover.RecentRemoteItem;
import app.cover.SupplierClickListener;
import listeners.ModeClickListener;

import club.alreto.subbox.MainActivity;
import club.alreto.subbox.R;

import java.util.List;

/** Bottom sheet for picking a video source: local video, network link, network resource, and the recent network resources. */
public final class SourcePickerView extends android.widget.FrameLayout {
    public final ActionTask onLocalVideo;
    public final ActionTask onNetworkLink;
    public final ActionTask onNetworkResource;
    public final PlayerCallback recentStore;
    public final ActionTask onDismiss;
    public final ViewFactory styler;
    public final android.widget.LinearLayout sheetLayout;
    /**
     * Set by the first dismiss, so later calls neither remove the view again nor repeat onDismiss.
     */
    public boolean dismissed;

    public SourcePickerView(
            MainActivity activity,
            List<RecentRemoteItem> recentItems,
            ActionTask onLocalVideo,
            ActionTask onNetworkLink,
            ActionTask onNetworkResource,
            PlayerCallback recentStore,
            ActionTask onDismiss) {
        super(activity);
        this.onLocalVideo = onLocalVideo;
        this.onNetworkLink = onNetworkLink;
        this.onNetworkResource = onNetworkResource;
        this.recentStore = recentStore;
        this.onDismiss = onDismiss;
        this.styler = new ViewFactory(activity);
        this.sheetLayout = new android.widget.LinearLayout(activity);
        setBackgroundColor(1544429394);
        // A clickable overlay consumes touches, so views underneath cannot be tapped while the
        // picker is shown.
        setClickable(true);
        setOnClickListener(new ModeClickListener(15, this));
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        // The sheet is clickable too, so taps on its padding stop there and do not reach the
        // backdrop's listener.
        sheetLayout.setClickable(true);
        sheetLayout.setElevation(styler.dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(-1);
        float corner = styler.dp(18);
        // The radii come in pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Only the top corners are rounded because the sheet sits against the bottom edge.
        background.setCornerRadii(new float[]{corner, corner, corner, corner, 0.0f, 0.0f, 0.0f, 0.0f});
        sheetLayout.setBackground(background);
        sheetLayout.setPadding(
                styler.dp(8), styler.dp(6), styler.dp(8), styler.dp(22));
        sheetLayout.addView(
                createRow(
                        R.drawable.ic_device,
                        "本地视频",
                        null,
                        false,
                        false,
                        new SourceRowAction(this, 0)));
        // The second and third fixed rows pass separated, so a divider line sits above each of
        // them.
        sheetLayout.addView(
                createRow(
                        R.drawable.ic_link,
                        "网络链接",
                        null,
                        true,
                        false,
                        new SourceRowAction(this, 1)));
        sheetLayout.addView(
                createRow(
                        R.drawable.ic_video,
                        "网络资源",
                        null,
                        true,
                        false,
                        new SourceRowAction(this, 2)));
        // The caption and recent rows are added only for a non-empty list. An empty list leaves
        // just the three fixed rows.
        if (!recentItems.isEmpty()) {
            TextView caption = ViewFactory.createTextWithDefaults(styler, "最近的网络资源", 12.0f, -10066330, false, 8);
            caption.setPadding(
                    styler.dp(16), styler.dp(12), styler.dp(16), styler.dp(4));
            sheetLayout.addView(caption);
            for (RecentRemoteItem item : recentItems) {
                String name = item.name;
                long size = item.size;
                // A size of zero or less shows no trailing text instead of a formatted "0" size.
                String meta = size > 0 ? AppUtils.formatFileSize(size) : null;
                DispatchTask action = new DispatchTask(this, 14, item);
                // Recent rows are dense, meaning smaller and not bold, and unseparated, so they
                // read as a sub-list under the caption.
                sheetLayout.addView(createRow(R.drawable.ic_download, name, meta, false, true, action));
            }
        }
        // Gravity 80 is Gravity.BOTTOM: the sheet spans the width, wraps its height and is
        // anchored to the bottom of the overlay.
        LayoutParams sheetParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 80);
        addView(sheetLayout, sheetParams);
    }

    /**
     * Builds one tappable row of icon, title and optional trailing text. With separated, it
     * returns a vertical wrapper holding a 1dp line above the row instead of the bare row.
     */
    public final android.widget.LinearLayout createRow(
            int iconRes,
            String title,
            String trailing,
            boolean separated,
            boolean dense,
            Q1.a_2 handler) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(16);
        row.setMinimumHeight(styler.dp(52));
        row.setPadding(styler.dp(10), 0, styler.dp(10), 0);
        row.setClickable(true);
        row.setBackgroundResource(styler.selectableBackgroundId());
        // Each row routes its click through a SupplierClickListener wrapping the handler passed
        // in.
        row.setOnClickListener(new SupplierClickListener(handler, 13));
        ImageView icon = new ImageView(row.getContext());
        icon.setImageResource(iconRes);
        icon.setImageTintList(ColorStateList.valueOf(-14997140));
        android.widget.LinearLayout.LayoutParams iconParams =
                new android.widget.LinearLayout.LayoutParams(styler.dp(24), styler.dp(24));
        iconParams.setMarginEnd(styler.dp(12));
        row.addView(icon, iconParams);
        TextView label = new TextView(row.getContext());
        label.setText(title);
        label.setTextSize(dense ? 14.0f : 16.0f);
        label.setTextColor(-14997140);
        if (!dense) {
            label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        label.setMaxLines(1);
        // Middle ellipsizing keeps both the start and the end of a long title visible on one line.
        label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Zero width with weight 1 makes the title take the remaining space, pushing the trailing
        // text to the right edge.
        row.addView(
                label,
                new android.widget.LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 1.0f));
        if (trailing != null) {
            TextView trailingView = ViewFactory.createTextWithDefaults(styler, trailing, 12.0f, -10066330, false, 8);
            trailingView.setPadding(styler.dp(8), 0, 0, 0);
            row.addView(trailingView);
        }
        // Callers add whatever this returns, so with separated the wrapper, not the row, becomes
        // the sheet child.
        if (!separated) {
            return row;
        }
        android.widget.LinearLayout wrapper = new android.widget.LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        View line = new View(wrapper.getContext());
        line.setBackgroundColor(-1972750);
        android.widget.LinearLayout.LayoutParams lineParams =
                new android.widget.LinearLayout.LayoutParams(-1, styler.dp(1));
        lineParams.setMarginStart(styler.dp(6));
        lineParams.setMarginEnd(styler.dp(6));
        wrapper.addView(line, lineParams);
        wrapper.addView(row);
        return wrapper;
    }

    public final void dismiss() {
        // A row tap and a backdrop tap can both reach dismiss. The early return keeps onDismiss to
        // a single run.
        if (dismissed) {
            return;
        }
        dismissed = true;
        ViewParent rawParent = getParent();
        ViewGroup parent;
        // Without a ViewGroup parent, removal is skipped but onDismiss still runs.
        if (rawParent instanceof ViewGroup) {
            parent = (ViewGroup) rawParent;
        } else {
            parent = null;
        }
        if (parent != null) {
            parent.removeView(this);
        }
        onDismiss.invoke();
    }
}

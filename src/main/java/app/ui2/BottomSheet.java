/*
 * Builds the shared frame for bottom panels: a dimming scrim, a white sheet rounded at the top
 * that holds a drag handle, a title row and a ScrollView wrapped around body. The constructor only
 * builds the views and adds neither scrim nor sheet to contentRoot; dismiss removes both. Tapping
 * the scrim or the header action leads to dismiss. dp and createLabel reuse the density read once
 * at construction, so every subclass measure is converted the same way.
 */
package app.ui2;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;
import app.common.Counts;

/**
 * 底部面板基类：遮罩、可滚动的正文容器、圆角白色面板外壳（手柄条、标题栏）、
 * 区段 [#createLabel 标题]，以及 dp 换算。
 *
 * 面板和遮罩放在 [android.R.id#content] 中。子类通过
 * [#contentRoot]/[#scrim]/[#sheet]/[#body] 自行添加内容，用 [#dismiss] 收起。
 */
public abstract class BottomSheet {

    public final MainActivity activity;
    public final float density;
    /** [android.R.id#content]：面板和遮罩所在的容器。 */
    public final ViewGroup contentRoot;
    /** 半透明遮罩，点击时收起面板。 */
    public final View scrim;
    /** 由子类填充的区段列表容器。 */
    public final LinearLayout body;
    /** 面板高度上限：内容视图高度乘上子类给的比例。 */
    public final int maxHeight;
    /** 圆角白色面板外壳（手柄 + 标题 + 滚动的正文）。 */
    public final MaxHeightLayout sheet;

    /**
     * @param title       面板标题栏的标题。
     * @param actionLabel 标题栏右侧的操作文字，点击时收起面板。
     * @param maxRatio    面板高度上限占内容视图高度的比例（0..1）。
     */
    public BottomSheet(MainActivity activity, String title, String actionLabel, float maxRatio) {
        this.activity = activity;
        // Read once; dp multiplies by it, e.g. density 2.75 gives dp(18) = 49.5, truncated to 49
        // px.
        this.density = activity.getResources().getDisplayMetrics().density;
        this.contentRoot = activity.findViewById(android.R.id.content);

        // 点击遮罩收起面板。
        scrim = new View(activity);
        scrim.setBackgroundColor(0x6B081030);
        scrim.setOnClickListener(v -> dismiss());

        body = Counts.linearLayout(activity, LinearLayout.VERTICAL);

        // Read once, at construction, so contentRoot should already be laid out; an unmeasured
        // view reports height 0 and gives maxHeight 0. Example: 2000 px with maxRatio 0.6 gives
        // 1200.
        maxHeight = (int) (contentRoot.getHeight() * maxRatio);
        // maxHeight is assigned before this object is passed to the layout.
        sheet = new MaxHeightLayout(this, activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // 仅上方两角为 18dp 圆角，底边平直。
        GradientDrawable sheetBg = new GradientDrawable();
        sheetBg.setColor(0xFFFFFFFF);
        // The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the first four values curve the top edge.
        sheetBg.setCornerRadii(new float[]{dp(18), dp(18), dp(18), dp(18), 0, 0, 0, 0});
        sheet.setBackground(sheetBg);
        sheet.setElevation(dp(16));
        // A clickable view consumes its taps, so taps on the sheet itself do not reach the
        // dismissing scrim.
        sheet.setClickable(true);
        sheet.setPadding(0, dp(8), 0, dp(16));

        // 手柄条。
        View handle = new View(activity);
        GradientDrawable hd = new GradientDrawable();
        hd.setColor(0xFFE1E5F2);
        hd.setCornerRadius(dp(2));
        handle.setBackground(hd);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(dp(36), dp(4));
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        hp.bottomMargin = dp(8);
        sheet.addView(handle, hp);

        // 标题栏：标题 + 右侧操作（44dp 触摸目标，负边距不撑高标题栏）。
        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(dp(16), dp(4), dp(16), dp(8));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF1B296C);
        // Width 0 with weight 1 gives the title all the row width the action leaves, which pushes
        // the action to the right edge.
        head.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(activity);
        action.setText(actionLabel);
        action.setTextSize(14);
        action.setTextColor(0xFF7C84A6);
        action.setGravity(Gravity.CENTER);
        action.setMinWidth(dp(44));
        action.setMinHeight(dp(44));
        action.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        // The 44dp touch height minus two 12dp negative margins adds only 20dp to the row height.
        ap.topMargin = ap.bottomMargin = -dp(12);
        head.addView(action, ap);
        sheet.addView(head);

        // 正文放在 ScrollView 中。
        ScrollView scroll = new ScrollView(activity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(body);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        sp.weight = 1;
        // The height set as 0 in the constructor is replaced with WRAP_CONTENT while weight stays
        // 1, so the scroll sizes to body.
        sp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.addView(scroll, sp);
    }

    /** 从内容视图中移除面板和遮罩；面板未显示时不做任何事。 */
    public final void dismiss() {
        // A null parent means the sheet is not attached, so repeated calls return early. Only the
        // sheet's parent is checked before the scrim is removed.
        if (sheet.getParent() == null) return;
        contentRoot.removeView(sheet);
        contentRoot.removeView(scrim);
    }

    /** 把 dp 量换为像素，取 `Resources.#getDisplayMetrics()` 的密度。 */
    public final int dp(int v) {
        // The cast truncates toward zero.
        return (int) (v * density);
    }

    /** 区段标题。 */
    public final TextView createLabel(String text) {
        // Returns a new detached view; the caller must add it to a container such as body.
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextSize(12);
        t.setTextColor(0xFF7C84A6);
        t.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        t.setPadding(dp(16), 0, dp(16), dp(4));
        return t;
    }
}

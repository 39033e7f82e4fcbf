/*
 * Base view for full-screen pages: a clickable, opaque frame with a header row holding a back
 * arrow and a title, above a scrolling vertical column. Subclasses fill that column through
 * getContent and use the helpers to build cards, rows, buttons, dividers, captions and section
 * titles with shared spacing and colors. Row and button clicks wrap the supplied Function0 in a
 * SupplierClickListener. The main-looper Handler lets subclasses post work back to the UI thread.
 */
package app.ui;

import kotlin.Pair;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import listeners.ModeClickListener;
import app.cover.SupplierClickListener;
import app.ui2.ViewFactory;

public abstract class ScreenLayout extends FrameLayout {
    public final Function0 callback;
    public final LinearLayout content;
    public final Handler main;
    public final ViewFactory ui;

    public ScreenLayout(Activity activity, String title, Function0 callback) {
        super(activity);
        this.callback = callback;
        this.ui = new ViewFactory(activity);
        this.main = new Handler(Looper.getMainLooper());
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column gets 16dp side padding and 32dp bottom padding but none at the top, because
        // the header wrapper supplies the top spacing.
        linearLayout.setPadding(ui.dp(16), 0, ui.dp(16), ui.dp(32));
        this.content = linearLayout;
        setBackgroundColor(-723205);
        // Being clickable, the page consumes touches so they do not reach views stacked beneath
        // it.
        setClickable(true);
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(16);
        TextView createStyledText = ViewFactory.createTextWithDefaults(this.ui, "‹", 28.0f, -14997140, false, 8);
        createStyledText.setPadding(this.ui.dp(16), this.ui.dp(8), this.ui.dp(12), this.ui.dp(8));
        createStyledText.setContentDescription("返回");
        createStyledText.setOnClickListener(new ModeClickListener(7, this));
        linearLayout2.addView(createStyledText);
        // The title takes weight 1, so it fills the space to the right of the back arrow.
        linearLayout2.addView(this.ui.createStyledText(title, 19.0f, -14997140, true), new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout linearLayout3 = new LinearLayout(activity);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setPadding(0, this.ui.dp(8), 0, 0);
        linearLayout3.addView(linearLayout2);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(this.content);
        // Height 0 with weight 1 makes the scroll view fill everything below the header, so only
        // the content scrolls.
        linearLayout3.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        addView(linearLayout3, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Builds a horizontal row with a title, an optional subtitle line and an optional trailing
     * view. Mask bits 1 and 2 are never checked, so title and subtitle are always taken as passed.
     * Example: mask 48 keeps textColor and view as given but forces enabled to true and onClick to
     * null, giving a row that is not clickable and is shown at full opacity.
     */
    public static LinearLayout buildRow$default(ScreenLayout screenLayout, String title, String subtitle, int textColor, View view, boolean enabled, Function0 onClick, int mask) {
        // Set bits in mask select the default value of the matching argument.
        if ((mask & 4) != 0) {
            textColor = -14997140;
        }
        if ((mask & 8) != 0) {
            view = null;
        }
        if ((mask & 16) != 0) {
            enabled = true;
        }
        if ((mask & 32) != 0) {
            onClick = null;
        }
        // getClass() throws NullPointerException if screenLayout is null, before any view is
        // built.
        screenLayout.getClass();
        LinearLayout parent = new LinearLayout(screenLayout.getContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setGravity(16);
        ViewFactory viewFactory = screenLayout.ui;
        parent.setMinimumHeight(viewFactory.dp(44));
        parent.setPadding(viewFactory.dp(14), viewFactory.dp(12), viewFactory.dp(14), viewFactory.dp(12));
        // Disabled rows are dimmed to 0.45 alpha and get no click handling even when onClick is
        // supplied.
        parent.setAlpha(enabled ? 1.0f : 0.45f);
        if (enabled && onClick != null) {
            parent.setClickable(true);
            // Only clickable rows get the selectable background, so plain rows show no press
            // feedback.
            parent.setBackgroundResource(viewFactory.selectableBackgroundId());
            parent.setOnClickListener(new SupplierClickListener(onClick::invoke, 5));
        }
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(ViewFactory.createTextWithDefaults(screenLayout.ui, title, 14.0f, textColor, false, 8));
        // The subtitle line is skipped when subtitle is null or has length zero.
        if (subtitle != null && subtitle.length() != 0) {
            TextView createTextWithDefaults = ViewFactory.createTextWithDefaults(screenLayout.ui, subtitle, 12.0f, -10066330, false, 8);
            createTextWithDefaults.setPadding(0, viewFactory.dp(2), 0, 0);
            linearLayout.addView(createTextWithDefaults);
        }
        // Zero width with weight 1 lets the text column push the trailing view to the row's end.
        parent.addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (view != null) {
            // The trailing view is added with the row's default layout params.
            parent.addView(view);
        }
        return parent;
    }

    /**
     * Full-width 44dp button whose colors come from style: 1 and 2 each select their own pair, and
     * any other value falls back to the first pair in the expression.
     */
    public final TextView makeButton(String text, int style, Function0 onClick) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(15.0f);
        textView.setGravity(17);
        textView.setTypeface(textView.getTypeface(), 1);
        // Pair of background color and text color for the style.
        Pair pair = style != 1 ? style != 2 ? new Pair(-470992, -15851694) : new Pair(-1446666, -14997140) : new Pair(-4049349, -1);
        int intValue = ((Number) pair.getFirst()).intValue();
        int intValue2 = ((Number) pair.getSecond()).intValue();
        textView.setTextColor(intValue2);
        // Corners use a 12dp radius, and the same 44dp value sets both the minimum height and the
        // fixed layout height.
        float dp = this.ui.dp(12);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(intValue);
        gradientDrawable.setCornerRadius(dp);
        textView.setBackground(gradientDrawable);
        textView.setMinHeight(this.ui.dp(44));
        textView.setOnClickListener(new SupplierClickListener(onClick::invoke, 4));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.ui.dp(44));
        // A 10dp top margin separates stacked buttons; params are attached here so callers can add
        // the button straight into a LinearLayout.
        layoutParams.topMargin = this.ui.dp(10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Rounded card with 14dp corners and a 1dp stroke in the same color as makeDivider and
     * DividerDrawable; callers add rows into it.
     */
    public final LinearLayout makeCard() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        float dp = this.ui.dp(14);
        int dp2 = this.ui.dp(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(dp);
        gradientDrawable.setStroke(dp2, -1972750);
        linearLayout.setBackground(gradientDrawable);
        return linearLayout;
    }

    /**
     * Full-width, wrap-height params whose top margin is marginDp converted to pixels, used to
     * space items in the content column.
     */
    public final LinearLayout.LayoutParams makeSpacing(int marginDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.ui.dp(marginDp);
        return layoutParams;
    }

    public final TextView makeArrow() {
        TextView createTextWithDefaults = ViewFactory.createTextWithDefaults(this.ui, "›", 18.0f, -10066330, false, 8);
        createTextWithDefaults.setPadding(this.ui.dp(8), 0, 0, 0);
        return createTextWithDefaults;
    }

    public final View makeDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(-1972750);
        // Height 1 is in pixels, not dp, so the line stays one physical pixel thick on every
        // screen density.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        return view;
    }

    public final TextView makeCaption(String message) {
        Intrinsics.checkNotNullParameter(message, "text");
        TextView createTextWithDefaults = ViewFactory.createTextWithDefaults(this.ui, message, 12.0f, -10066330, false, 8);
        // Captions get 4dp of top padding, while makeSectionTitle uses 12dp to set off a new
        // block.
        createTextWithDefaults.setPadding(0, this.ui.dp(4), 0, 0);
        return createTextWithDefaults;
    }

    public final TextView makeSectionTitle(String text) {
        TextView createStyledText = this.ui.createStyledText(text, 13.0f, -10066330, true);
        createStyledText.setPadding(0, this.ui.dp(12), 0, 0);
        return createStyledText;
    }

    public final LinearLayout getContent() {
        return this.content;
    }

    public final Handler getMain() {
        return this.main;
    }

    public final ViewFactory getUi() {
        return this.ui;
    }

    /**
     * Compact variant of makeButton with 13sp text, 10dp corners and a 36dp minimum height, where
     * highlighted picks the color pair. It sets no layout params, so the caller decides width and
     * margins.
     */
    public final TextView makeActionButton(String message, boolean highlighted, Function0 task) {
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setTextSize(13.0f);
        textView.setGravity(17);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setTextColor(highlighted ? -4049349 : -14997140);
        int color = highlighted ? -135956 : -1446666;
        float dp2 = this.ui.dp(10);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(dp2);
        textView.setBackground(gradientDrawable);
        textView.setPadding(this.ui.dp(12), 0, this.ui.dp(12), 0);
        textView.setMinHeight(this.ui.dp(36));
        textView.setOnClickListener(new SupplierClickListener(task::invoke, 6));
        return textView;
    }

    public final void showToast(String message) {
        Intrinsics.checkNotNullParameter(message, "text");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getContext(), message, 0).show();
    }
}

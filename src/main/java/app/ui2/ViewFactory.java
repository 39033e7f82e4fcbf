/*
 * Creates the app's styled TextViews, EditTexts, buttons and setting rows from one Context, sizing
 * them in dp with the display density read once at construction. The two static create methods
 * take a bit mask that swaps chosen arguments for defaults. Click tasks are wrapped in a
 * SupplierClickListener with an index from 20 to 24 that differs per factory. Views come back
 * unattached, and the caller adds them to a parent.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Q1.a_2;
import app.cover.SupplierClickListener;

public final class ViewFactory {
    public final Context context;
    public final float density;

    public ViewFactory(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * -1 is MATCH_PARENT and -2 is WRAP_CONTENT, giving full width and content height.
     */
    public static LinearLayout.LayoutParams createMatchWidthParams() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    public static LinearLayout.LayoutParams createWrapParams() {
        return new LinearLayout.LayoutParams(-2, -2);
    }

    /**
     * Selected chips get one background and bold text. Unselected chips get another background and
     * the DEFAULT typeface, which undoes earlier bolding, so the same chip can be restyled in
     * place.
     */
    public static void styleChip(TextView textView, boolean z) {
        textView.setBackgroundResource(z ? 2131230956 : 2131230889);
        textView.setTextColor(-14997140);
        Typeface create = Typeface.create(Typeface.DEFAULT, 1);
        if (!z) {
            create = Typeface.DEFAULT;
        }
        textView.setTypeface(create);
    }

    // Bits of i mark the arguments left at their defaults: 8 enabled, 16 tinted icon, 32 value, 64 long click.
    public static LinearLayout createSettingRow(ViewFactory viewFactory, Integer num, String str, String str2, boolean z, String str3, a_2 task, a_2 task2, int i) {
        // Bit 8 forces enabled whatever z says, and the icon tint comes only from bit 16, since no
        // argument sets it. For example, i = 40 (8 | 32) keeps the long-click task but drops the
        // value text.
        boolean z2 = (i & 8) != 0 ? true : z;
        boolean z3 = (i & 16) != 0;
        if ((i & 32) != 0) {
            str3 = null;
        }
        if ((i & 64) != 0) {
            task = null;
        }
        Context context = viewFactory.context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setPadding(viewFactory.dp(24), viewFactory.dp(10), viewFactory.dp(24), viewFactory.dp(10));
        linearLayout.setMinimumHeight(viewFactory.dp(56));
        // A disabled row is drawn at 40% alpha and gets no click listener, yet a long-click task
        // is still attached.
        linearLayout.setAlpha(z2 ? 1.0f : 0.4f);
        if (z2 && task2 != null) {
            linearLayout.setClickable(true);
            linearLayout.setFocusable(true);
            // The ripple background is resolved from the theme through selectableBackgroundId.
            linearLayout.setBackgroundResource(viewFactory.selectableBackgroundId());
            linearLayout.setOnClickListener(new SupplierClickListener(task2, 20));
        }
        if (task != null) {
            linearLayout.setOnLongClickListener(new LongClickAction(task));
        }
        // A null icon id leaves the text column starting at the left padding.
        if (num != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(num.intValue());
            imageView.setImageTintList(z3 ? ColorStateList.valueOf(-10066330) : null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(22), viewFactory.dp(22));
            layoutParams.setMarginEnd(viewFactory.dp(16));
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(imageView);
        }
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 makes the text column fill the space left by the icon and the
        // value.
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Flag 12 gives the default colour and plain weight; long titles wrap to two lines and are
        // cut at the end.
        TextView createStyledText = createTextWithDefaults(viewFactory, str, 15.0f, 0, false, 12);
        createStyledText.setMaxLines(2);
        createStyledText.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout2.addView(createStyledText);
        // The subtitle is added only when non-empty and is cut to one line.
        if (str2 != null && str2.length() != 0) {
            TextView createStyledText2 = viewFactory.createStyledText(str2, 13.0f, -10066330, false);
            createStyledText2.setMaxLines(1);
            createStyledText2.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout2.addView(createStyledText2);
        }
        linearLayout.addView(linearLayout2);
        // The value sits at the row's end, 8dp from the text column, and is skipped when null or
        // empty.
        if (str3 != null && str3.length() != 0) {
            TextView createStyledText3 = viewFactory.createStyledText(str3, 13.0f, -10066330, false);
            createStyledText3.setPadding(viewFactory.dp(8), 0, 0, 0);
            linearLayout.addView(createStyledText3);
        }
        return linearLayout;
    }

    // Bits of i2 mark the arguments left at their defaults: 4 text colour, 8 bold.
    public static TextView createTextWithDefaults(ViewFactory viewFactory, String str, float f, int i, boolean z, int i2) {
        // Colour 0 with flags 4 gives colour -14997140, and bold true with flags 8 gives plain
        // text; flags 12 does both.
        if ((i2 & 4) != 0) {
            i = -14997140;
        }
        if ((i2 & 8) != 0) {
            z = false;
        }
        return viewFactory.createStyledText(str, f, i, z);
    }

    /**
     * Secondary button with 14sp centred text and a minimum height of 40dp; clicks go through
     * SupplierClickListener index 21.
     */
    public final TextView createButton(String str, a_2 task) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        textView.setTextColor(-14997140);
        textView.setTextSize(14.0f);
        textView.setGravity(17);
        textView.setBackgroundResource(2131230889);
        textView.setPadding(dp(16), 0, dp(16), 0);
        textView.setMinHeight(dp(40));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(task, 21));
        return textView;
    }

    /**
     * Multiplies by density and truncates toward zero: at density 2.75, dp(14) = 38.5 becomes 38.
     */
    public final int dp(int i) {
        return (int) (i * this.density);
    }

    public final EditText createEditText(int i, String str) {
        EditText editText = new EditText(this.context);
        editText.setHint(str);
        editText.setSingleLine(true);
        editText.setInputType(i);
        // 4080 is the variation mask 0xFF0 and 128 is the text-password variation, so inputType
        // 129 (text | password) gets masked, since 129 & 4080 = 128.
        if ((i & 4080) == 128) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setTextColor(-14997140);
        editText.setHintTextColor(-10066330);
        editText.setTextSize(15.0f);
        editText.setBackgroundResource(2131230889);
        editText.setPadding(dp(14), 0, dp(14), 0);
        // 2 is IMPORTANT_FOR_AUTOFILL_NO, which keeps the field out of autofill.
        editText.setImportantForAutofill(2);
        // Full width, 46dp high, with 8dp above it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(46));
        layoutParams.topMargin = dp(8);
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * Captions and section headers are both bold grey text and differ only in size and padding.
     */
    public final TextView createCaption(String str) {
        TextView createStyledText = createStyledText(str, 12.0f, -10066330, true);
        createStyledText.setPadding(dp(2), dp(12), 0, dp(4));
        return createStyledText;
    }

    public final TextView createTitle(String str) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        textView.setTextColor(-14997140);
        textView.setTextSize(22.0f);
        // Style 1 is BOLD, applied to the current typeface so its family is kept.
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setPadding(dp(24), dp(20), dp(24), dp(8));
        return textView;
    }

    /**
     * Resolves the theme's selectableItemBackground. If the attribute does not resolve, the fresh
     * TypedValue keeps resourceId 0, and setting background resource 0 removes the background.
     */
    public final int selectableBackgroundId() {
        TypedValue typedValue = new TypedValue();
        this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Main action button with larger text and a 48dp minimum height, using the same background
     * resource as a selected chip; click index 22.
     */
    public final TextView createPrimaryButton(String str, a_2 task) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        textView.setTextColor(-14997140);
        textView.setTextSize(16.0f);
        textView.setGravity(17);
        textView.setBackgroundResource(2131230956);
        textView.setPadding(dp(20), 0, dp(20), 0);
        textView.setMinHeight(dp(48));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(task, 22));
        return textView;
    }

    public final TextView createSectionHeader(String str) {
        TextView createStyledText = createStyledText(str, 14.0f, -10066330, true);
        createStyledText.setPadding(dp(24), dp(24), dp(24), dp(6));
        return createStyledText;
    }

    /**
     * Base of the other text factories: the colour is an ARGB int and the size is in sp, as
     * setTextSize(float) reads it.
     */
    public final TextView createStyledText(String str, float f, int i, boolean z) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        textView.setTextColor(i);
        textView.setTextSize(f);
        if (z) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
        return textView;
    }

    /**
     * Clickable and focusable but with no listener, so the caller must attach one for taps to do
     * anything.
     */
    public final TextView createLabel(String str) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        textView.setTextColor(-14997140);
        textView.setTextSize(14.0f);
        textView.setGravity(17);
        textView.setBackgroundResource(2131230889);
        textView.setPadding(dp(6), 0, dp(6), 0);
        textView.setMinHeight(dp(40));
        textView.setClickable(true);
        textView.setFocusable(true);
        return textView;
    }

    /**
     * Fixed-text button (测试连接, "test connection") with click index 23.
     */
    public final TextView createTestButton(a_2 task) {
        TextView textView = new TextView(this.context);
        textView.setText("测试连接");
        textView.setTextColor(-14997140);
        textView.setTextSize(15.0f);
        textView.setGravity(17);
        textView.setBackgroundResource(2131230889);
        textView.setPadding(dp(16), 0, dp(16), 0);
        textView.setMinHeight(dp(44));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(task, 23));
        return textView;
    }

    /**
     * Grey cancel button (取消, "cancel") with no background resource; click index 24.
     */
    public final TextView createCancelButton(a_2 task) {
        TextView textView = new TextView(this.context);
        textView.setText("取消");
        textView.setTextColor(-10066330);
        textView.setTextSize(15.0f);
        textView.setGravity(17);
        textView.setPadding(dp(12), dp(10), dp(12), dp(10));
        textView.setMinHeight(dp(40));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(task, 24));
        return textView;
    }
}

/*
 * The report sheet's view tree is built entirely in the constructor but not attached anywhere.
 * show() then places it in a translucent Dialog of its own. The root is a dimmed full-screen frame
 * with the card pinned to its bottom. Tapping the dimmed area or cancel calls dismiss, which takes
 * the root out of its parent. Taking it out detaches it, and a listener added in show() then
 * closes the Dialog. The selected reason lives in reason and is set only through selectReason,
 * which also controls the note field and the submit button.
 */
package app.ui;

import kotlin.Pair;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cover.ApiClient;
import app.ui2.ViewFactory;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Content report sheet: one reason from AccountConfig.reportReasons, a note for "other", and an
 * "also block" switch when showBlock. Submitting goes through ClickHandler kind 2 to POST
 * /v1/reports/content; DispatchTask kind 14 closes the sheet and tells listener whether the user
 * was blocked.
 */
public final class ReportDialog {
    public final Activity activity;
    public final ApiClient api;
    public final Executor executor;
    public final String targetType;
    public final String targetId;
    public final boolean showBlock;
    public final Function1 listener;
    public final ViewFactory ui;
    public final FrameLayout root;
    /**
     * This holds one option per reason, tagged with its key; selectReason walks it to restyle
     * every option.
     */
    public final ArrayList<TextView> reasonViews = new ArrayList<>();
    public final EditText noteInput;
    public final TextView submitButton;
    /** The chosen reason key, or null. */
    public String reason;
    /** Set while a submit is in flight, so repeated taps send one report. */
    public boolean closed;

    /**
     * Nothing appears until show() is called.
     */
    public ReportDialog(Activity activity, ApiClient api, Executor executor, String targetType, String targetId,
                        boolean showBlock, Function1 listener) {
        this.activity = activity;
        this.api = api;
        this.executor = executor;
        this.targetType = targetType;
        this.targetId = targetId;
        this.showBlock = showBlock;
        this.listener = listener;
        ui = new ViewFactory(activity);

        root = new FrameLayout(activity);
        // The root is a translucent black scrim, and a tap on it dismisses the sheet.
        root.setBackgroundColor(0x66000000);
        root.setClickable(true);
        root.setOnClickListener(v -> dismiss());

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // The card is clickable, so taps on it are handled by the card and never reach the root's
        // dismiss listener.
        card.setClickable(true);
        card.setPadding(ui.dp(20), ui.dp(18), ui.dp(20), ui.dp(20));
        GradientDrawable background = new GradientDrawable();
        background.setColor(-1);
        // Only the two top corners are rounded, since the card sits against the bottom edge.
        background.setCornerRadii(new float[]{ui.dp(16), ui.dp(16), ui.dp(16), ui.dp(16), 0, 0, 0, 0});
        card.setBackground(background);
        card.addView(ui.createStyledText("comment".equals(targetType) ? "举报评论" : "举报用户", 17.0F, -14997140, true));

        // Each entry must be a Pair of key and label, or the cast fails.
        for (Object entry : AccountConfig.reportReasons) {
            Pair pair = (Pair) entry;
            String key = (String) pair.getFirst();
            TextView option = ui.createStyledText((String) pair.getSecond(), 15.0F, -14997140, false);
            // The tag stores the key, and selectReason matches options against it.
            option.setTag(key);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setMinHeight(ui.dp(44));
            option.setPadding(ui.dp(12), 0, ui.dp(12), 0);
            option.setOnClickListener(v -> selectReason(key));
            reasonViews.add(option);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = ui.dp(6);
            card.addView(option, params);
        }

        noteInput = ui.createEditText(1, "补充说明（选填）");
        // The note is limited to 200 characters.
        noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        noteInput.setVisibility(View.GONE);
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-1, -2);
        noteParams.topMargin = ui.dp(8);
        card.addView(noteInput, noteParams);

        LinearLayout blockRow = new LinearLayout(activity);
        blockRow.setOrientation(LinearLayout.HORIZONTAL);
        blockRow.setGravity(Gravity.CENTER_VERTICAL);
        // The label has weight 1, so it fills the row and pushes the switch to the end.
        blockRow.addView(ui.createStyledText("同时屏蔽这个用户", 15.0F, -14997140, false), new LinearLayout.LayoutParams(0, -2, 1.0F));
        m.S0_2 blockSwitch = new m.S0_2(activity);
        blockRow.addView(blockSwitch);
        // The switch is always built because the submit handler reads it; it shows only when
        // blocking is offered.
        blockRow.setVisibility(showBlock ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(-1, ui.dp(48));
        blockParams.topMargin = ui.dp(8);
        card.addView(blockRow, blockParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = ui.createStyledText("取消", 15.0F, -10066330, true);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ui.dp(44), 1.0F));
        submitButton = ui.createStyledText("提交", 15.0F, -470992, true);
        submitButton.setGravity(Gravity.CENTER);
        // ClickHandler kind 2 receives this dialog, the note field and the switch, and reads them
        // when the user taps submit.
        submitButton.setOnClickListener(new ClickHandler(this, noteInput, blockSwitch, 2));
        buttons.addView(submitButton, new LinearLayout.LayoutParams(0, ui.dp(44), 1.0F));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.topMargin = ui.dp(12);
        card.addView(buttons, buttonParams);

        // The card fills the width and sits at the bottom of the root.
        root.addView(card, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // This sets the start state: no reason chosen, the note hidden, and submit disabled at 0.4
        // alpha.
        selectReason(null);
    }

    /** Marks key as the reason; the note shows only for "other", and submit needs a reason. */
    public final void selectReason(String key) {
        reason = key;
        for (TextView option : reasonViews) {
            // The tag is always a key string. With a null key, every option is drawn unselected.
            boolean selected = option.getTag().equals(key);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ui.dp(10));
            drawable.setColor(selected ? -3137 : -1117704);
            option.setBackground(drawable);
        }
        // The note appears only for the "other" key, and switching to another reason hides it
        // again.
        noteInput.setVisibility("other".equals(key) ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(key != null);
        submitButton.setAlpha(key != null ? 1.0F : 0.4F);
    }

    /**
     * Shows the sheet in a window of its own, so it lies over whatever window is on top (a profile
     * opens as a dialog); the window goes when the sheet is taken away (DispatchTask 14 after a report).
     */
    public final void show() {
        // If the root is already attached, the sheet is showing, so a second call does nothing.
        if (root.getParent() != null) return;
        // A translucent theme with no title bar lets the root's own scrim and card be the only
        // things drawn.
        android.app.Dialog window = new android.app.Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        window.setContentView(root, new FrameLayout.LayoutParams(-1, -1));
        // The listener removes itself when it fires, so it runs once per showing; a later show()
        // adds a new one.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
            }

            @Override public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // The window is closed only if it is still showing, since it may already have been
                // closed some other way.
                if (window.isShowing()) window.dismiss();
            }
        });
        window.show();
    }

    public final void dismiss() {
        // If the root is not attached, dismiss does nothing; once it is removed, the detach
        // listener from show() closes the window.
        ViewGroup parent = root.getParent() instanceof ViewGroup ? (ViewGroup) root.getParent() : null;
        if (parent != null) parent.removeView(root);
    }
}

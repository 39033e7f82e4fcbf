/*
 * Builds and runs a floating subtitle settings panel: a header with an on/off switch, three
 * aligned rows for text size, vertical position and timing delay, and then one button for each
 * action handler that was supplied, plus an optional scrollable list of subtitle sources. The
 * constructor builds the whole view tree once. After that, the caller pushes state in through
 * updateDisplay, setSources, setSubtitlesEnabled, setFeedbackAvailable and setWritebackAvailable.
 * Clicks leave through the handler objects passed to the constructor, wrapped in listener objects.
 * onMeasure sizes the three control columns to common widths and caps the panel width. The panel
 * starts hidden, and hide also collapses an expanded source list.
 */
package app.ui2;

import kotlin.NoWhenBranchMatchedException;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.cover.SupplierClickListener;
import app.subtitle.SubtitleParser;
import app.ui.ClickHandler;

/**
 * Vertical LinearLayout panel whose children are added once in the constructor; later changes only
 * rewrite texts, visibilities and the contents of sourceList.
 */
public final class ControlBar2 extends LinearLayout {
    public static final int STATE_NONE = 0;

    public final float density;
    public final Q1.l_2 onStyleChange;
    public final int backgroundColor;
    public final TextView sizeValue;
    public final TextView offsetValue;
    public final TextView resetView;
    public final LinearLayout offsetLayout;
    public final TextView delayValue;
    public final TextView moveUpView;
    public final TextView moveDownView;
    /**
     * Baseline 52 is the default position; updateDisplay measures every offset against it and
     * overwrites this field on each call.
     */
    public int currentOffset = 52;
    public final Q1.l_2 onMoveEarlier;
    public final Q1.l_2 onMoveLater;
    public final Q1.l_2 onReset;
    // Wrappers of the start, middle and end controls of each row; each group gets one common width.
    public final List[] sourceRows;
    public final boolean showLoadFile;
    public final Q1.a_2 onLoadFile;
    public final LinearLayout sourceList;
    public final ScrollView sourceScroll;
    public final Q1.l_2 onSwitchToggle;
    public final m.S0_2 toggleSwitch;
    /**
     * True only while setSubtitlesEnabled is calling setChecked on the switch.
     */
    public boolean suppressToggle;
    public final Q1.a_2 onFeedback;
    /**
     * Stays null when no feedback handler was given, so setFeedbackAvailable then does nothing.
     */
    public final TextView feedbackButton;
    public final Q1.a_2 onWriteback;
    /**
     * Stays null when no writeback handler was given; setWritebackAvailable checks for that.
     */
    public TextView writebackButton;
    /**
     * Last value passed to setSources while showLoadFile is true, possibly null; hide rebuilds the
     * list from it.
     */
    public SourceState sources;
    public final Q1.a_2 onOpenSources;
    /**
     * When true, rebuildSourceList draws the expanded list with every track; hide clears it so the
     * next rebuild draws only the collapsed header.
     */
    public boolean pendingRefresh;

    /**
     * The order of steps matters: density must be set before the first dpToPx call, and sourceRows
     * and offsetLayout must exist before any row is wrapped, because wrapControl adds to
     * sourceRows and compares against offsetLayout.
     */
    public ControlBar2(androidx.appcompat.app.AppCompatActivity context, Q1.l_2 styleChange, Q1.l_2 moveEarlier, Q1.l_2 moveLater, Q1.l_2 reset, Q1.a_2 feedback, Q1.a_2 writeback, Q1.a_2 loadFile, boolean showLoadFile, Q1.l_2 switchToggle, Q1.a_2 openSources, boolean dark, int mask) {
        super(context);
        // Each set bit of mask makes the matching argument take its default value.
        if ((mask & 512) != 0) {
            showLoadFile = false;
        }
        if ((mask & 128) != 0) {
            loadFile = null;
        }
        Q1.l_2 switchToggle2 = (mask & 1024) != 0 ? null : switchToggle;
        Q1.a_2 openSources2 = (mask & 2048) != 0 ? null : openSources;
        boolean dark2 = (mask & 4096) != 0 ? false : dark;
        this.onStyleChange = styleChange;
        this.onMoveEarlier = moveEarlier;
        this.onMoveLater = moveLater;
        this.onReset = reset;
        this.onFeedback = feedback;
        this.onWriteback = writeback;
        this.onLoadFile = loadFile;
        this.showLoadFile = showLoadFile;
        this.onSwitchToggle = switchToggle2;
        this.onOpenSources = openSources2;
        // dpToPx reads this field, so every size computed before this line would be 0.
        this.density = getResources().getDisplayMetrics().density;
        // The second colour is used only when dark is requested and the file-loading entry is off;
        // every other combination gets the first colour.
        this.backgroundColor = (!(dark2) || showLoadFile) ? -1207034030 : -703717550;
        this.sizeValue = createValueView();
        this.offsetValue = createValueView();
        TextView offsetSelected = new TextView(context);
        offsetSelected.setText("重置");
        offsetSelected.setContentDescription("字幕位置恢复默认");
        offsetSelected.setTextSize(9.0f);
        offsetSelected.setTextColor(-1929379841);
        offsetSelected.setGravity(17);
        // Hidden at the start; updateDisplay shows it whenever the offset differs from 52.
        offsetSelected.setVisibility(View.GONE);
        offsetSelected.setClickable(true);
        offsetSelected.setFocusable(true);
        offsetSelected.setMinWidth(dpToPx(28));
        offsetSelected.setMinHeight(dpToPx(28));
        offsetSelected.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        offsetSelected.setOnClickListener(new ActionClickListener2(this, 3));
        this.resetView = offsetSelected;
        // Stacks the offset value over the reset link with a 64dp minimum width. wrapControl gives
        // this one wrapper a wrap-content height instead of the full row height.
        LinearLayout offsetSelected2 = new LinearLayout(context);
        offsetSelected2.setOrientation(LinearLayout.VERTICAL);
        offsetSelected2.setMinimumWidth(dpToPx(64));
        offsetSelected2.setGravity(1);
        offsetSelected2.addView(this.offsetValue, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = dpToPx(1);
        offsetSelected2.addView(this.resetView, params);
        this.offsetLayout = offsetSelected2;
        this.delayValue = createValueView();
        // The up and down buttons are kept as fields so that updateDisplay can disable and dim
        // them at the movement limits.
        TextView delaySelected = createStepButton("上", "字幕上移", new PlayerAction(this, 6));
        this.moveUpView = delaySelected;
        TextView delaySelected2 = createStepButton("下", "字幕下移", new PlayerAction(this, 7));
        this.moveDownView = delaySelected2;
        // One list per column index (0 start, 1 middle, 2 end); wrapControl fills them in the
        // order the rows are built.
        List[] sourceRows = new List[3];
        for (int index = 0; index < sourceRows.length; index++) {
            sourceRows[index] = new ArrayList();
        }
        this.sourceRows = sourceRows;
        LinearLayout sourceRows2 = new LinearLayout(context);
        sourceRows2.setOrientation(LinearLayout.VERTICAL);
        this.sourceList = sourceRows2;
        ScrollView sourceRows3 = new ScrollView(context);
        sourceRows3.setVerticalScrollBarEnabled(false);
        // The scroll area stays GONE until setSources finds at least one track.
        sourceRows3.setFillViewport(false);
        sourceRows3.addView(sourceRows2, new ViewGroup.LayoutParams(-1, -2));
        sourceRows3.setVisibility(View.GONE);
        this.sourceScroll = sourceRows3;
        m.S0_2 sourceRows4 = new m.S0_2(context);
        sourceRows4.setChecked(true);
        sourceRows4.setContentDescription("字幕开关");
        sourceRows4.setShowText(false);
        // Both minimum heights are zeroed so the switch can fit the 28dp header row.
        sourceRows4.setMinHeight(0);
        sourceRows4.setMinimumHeight(0);
        // A ColorStateList uses the first state set that matches. The empty array matches every
        // state, so it must stay last as the fallback. The thumb gets the same colour in both
        // states, and only the track colour changes.
        int[][] iArr = {new int[]{16842912}, new int[0]};
        int[] iArr2 = {-1, -1};
        sourceRows4.setThumbTintList(new ColorStateList(iArr, iArr2));
        int[] iArr3 = {-470992, 1728053247};
        sourceRows4.setTrackTintList(new ColorStateList(iArr, iArr3));
        // The listener is attached after setChecked(true), so setting the initial checked state
        // does not invoke it.
        sourceRows4.setOnCheckedChangeListener(new SwitchChangeListener(this, 1));
        this.toggleSwitch = sourceRows4;
        setOrientation(LinearLayout.VERTICAL);
        // The panel starts hidden; isShowing reports false until someone makes it visible.
        setVisibility(View.GONE);
        setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.backgroundColor);
        gradientDrawable.setCornerRadius((float) dpToPx(12));
        gradientDrawable.setStroke(dpToPx(1), 1207959551);
        setBackground(gradientDrawable);
        setElevation((float) dpToPx(8));
        setClickable(true);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(28)));
        TextView textView = new TextView(linearLayout.getContext());
        textView.setText("字幕");
        textView.setTextColor(-1);
        textView.setTextSize(13.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        m.S0_2 danmakuSwitch = this.toggleSwitch;
        // Scaling changes only how the switch is drawn, not the space it takes in the 28dp row.
        danmakuSwitch.setScaleX(0.72f);
        danmakuSwitch.setScaleY(0.72f);
        linearLayout.addView(danmakuSwitch, new LinearLayout.LayoutParams(-2, -2));
        addView(linearLayout);
        View view = new View(getContext());
        view.setBackgroundColor(536870911);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, dpToPx(1));
        params2.topMargin = dpToPx(2);
        params2.bottomMargin = dpToPx(0);
        addView(view, params2);
        // The size row and the position row each register one wrapper in columns 0, 1 and 2. The
        // delay row below adds a third wrapper to each column, so onMeasure aligns three rows.
        addView(createControlRow(this, "字号", createStepButton("A−", "字号减小", new PlayerAction(this, 8)), this.sizeValue, createStepButton("A+", "字号增大", new PlayerAction(this, 9))));
        // offsetLayout is the middle control here, so wrapControl gives it a wrap-content height
        // and the two-line stack is not clipped to the row.
        addView(createControlRow(this, "位置", this.moveUpView, this.offsetLayout, this.moveDownView));
        // The delay row repeats the layout of createControlRow by hand, except that its middle
        // wrapper gets the same fixed 22dp height as the buttons.
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(16);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, dpToPx(28));
        params3.topMargin = dpToPx(0);
        linearLayout2.setLayoutParams(params3);
        int dpToPx = dpToPx(4);
        TextView textView2 = new TextView(linearLayout2.getContext());
        textView2.setText("偏移");
        textView2.setTextColor(-1);
        textView2.setTextSize(11.0f);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        // Uses the same 36dp label width as createControlRow, so the control columns line up
        // across all three rows.
        linearLayout2.addView(textView2, new LinearLayout.LayoutParams(dpToPx(36), -2));
        int dpToPx2 = dpToPx(22);
        TextView createStepButton = createStepButton("提前", "字幕提前", new PlayerAction(this, 4));
        ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(-2, dpToPx2);
        params4.setMarginStart(dpToPx);
        linearLayout2.addView(wrapControl(createStepButton, 0), params4);
        TextView textView3 = this.delayValue;
        ViewGroup.MarginLayoutParams params5 = new LinearLayout.LayoutParams(-2, dpToPx2);
        params5.setMarginStart(dpToPx);
        linearLayout2.addView(wrapControl(textView3, 1), params5);
        TextView createStepButton2 = createStepButton("延后", "字幕延后", new PlayerAction(this, 5));
        ViewGroup.MarginLayoutParams params6 = new LinearLayout.LayoutParams(-2, dpToPx2);
        params6.setMarginStart(dpToPx);
        linearLayout2.addView(wrapControl(createStepButton2, 2), params6);
        addView(linearLayout2);
        View view2 = new View(getContext());
        view2.setBackgroundColor(536870911);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-1, dpToPx(1));
        params7.topMargin = dpToPx(2);
        addView(view2, params7);
        Q1.a_2 task4 = this.onLoadFile;
        boolean z2 = task4 != null;
        Q1.a_2 task5 = this.onWriteback;
        boolean z4 = task5 != null;
        Q1.a_2 task6 = this.onFeedback;
        // Only the actions that have a handler get a button.
        F1.c_2 segmentBuffer = AppUtils.newSegmentBuffer();
        if (z2) {
            segmentBuffer.add(SyncDirection.LOAD);
        }
        if (z4) {
            segmentBuffer.add(SyncDirection.WRITEBACK);
        }
        if (task6 != null) {
            segmentBuffer.add(SyncDirection.FEEDBACK);
        }
        ListIterator iterator = AppUtils.takeSegment(segmentBuffer).listIterator(0);
        TextView textView4 = null;
        while (iterator.hasNext()) {
            SyncDirection syncDirection = (SyncDirection) iterator.next();
            // Only a LOAD direction combined with showLoadFile takes this path. The source scroll
            // area goes in first with weight 1 to absorb leftover height, followed by the file
            // button and its 4dp top and bottom margins.
            if (syncDirection == SyncDirection.LOAD && this.showLoadFile) {
                addView(this.sourceScroll, new LinearLayout.LayoutParams(-1, -2, 1.0f));
                TextView createActionButton = createActionButton("＋ 从文件加载…", "从文件加载字幕", new PlayerAction(this, 0));
                createActionButton.setTextSize(11.0f);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(788529151);
                gradientDrawable2.setCornerRadius((float) dpToPx(8));
                createActionButton.setBackground(gradientDrawable2);
                LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(-1, dpToPx(22));
                params8.topMargin = dpToPx(4);
                params8.bottomMargin = dpToPx(4);
                addView(createActionButton, params8);
            } else {
                // Every other direction is chosen by its ordinal. An ordinal outside 0 to 2 throws
                // NoWhenBranchMatchedException and aborts construction.
                switch (syncDirection.ordinal()) {
                    case 0:
                        TextView createActionButton2 = createActionButton("加载字幕", "加载字幕", new PlayerAction(this, 1));
                        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(-1, dpToPx(22));
                        params9.topMargin = dpToPx(4);
                        addView(createActionButton2, params9);
                        break;
                    case 1:
                        TextView createActionButton3 = createActionButton("回写偏移到服务器", "回写偏移到服务器", new PlayerAction(this, 2));
                        // Starts GONE; it appears only after setWritebackAvailable(true).
                        createActionButton3.setVisibility(View.GONE);
                        createActionButton3.setTextColor(-14997140);
                        GradientDrawable gradientDrawable3 = new GradientDrawable();
                        gradientDrawable3.setColor(-470992);
                        gradientDrawable3.setCornerRadius((float) dpToPx(8));
                        createActionButton3.setBackground(gradientDrawable3);
                        // Stored so that setWritebackAvailable can toggle it later.
                        this.writebackButton = createActionButton3;
                        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(-1, dpToPx(22));
                        params10.topMargin = dpToPx(4);
                        addView(createActionButton3, params10);
                        break;
                    case 2:
                        TextView createActionButton4 = createActionButton("反馈", "反馈字幕问题", new PlayerAction(this, 3));
                        // Starts GONE; setFeedbackAvailable(true) reveals it.
                        createActionButton4.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(-1, dpToPx(22));
                        params11.topMargin = dpToPx(4);
                        addView(createActionButton4, params11);
                        textView4 = createActionButton4;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
        }
        // Null unless the loop built the feedback button.
        this.feedbackButton = textView4;
    }

    /**
     * Builds a 28dp-high row: a 36dp bold label and then three wrapped controls with 4dp start
     * margins. The start and end wrappers are 22dp tall, and the middle one wraps its height and
     * is vertically centred. Each wrapper is registered in column 0, 1 or 2 of bar.sourceRows.
     */
    public static LinearLayout createControlRow(ControlBar2 bar, String label, TextView startView, View centerView, TextView endView) {
        LinearLayout linearLayout = new LinearLayout(bar.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, bar.dpToPx(28));
        params.topMargin = bar.dpToPx(0);
        linearLayout.setLayoutParams(params);
        int dpToPx = bar.dpToPx(4);
        int dpToPx2 = bar.dpToPx(22);
        TextView textView2 = new TextView(linearLayout.getContext());
        textView2.setText(label);
        textView2.setTextColor(-1);
        textView2.setTextSize(11.0f);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView2, new LinearLayout.LayoutParams(bar.dpToPx(36), -2));
        FrameLayout wrapControl = bar.wrapControl(startView, 0);
        ViewGroup.MarginLayoutParams params2 = new LinearLayout.LayoutParams(-2, dpToPx2);
        params2.setMarginStart(dpToPx);
        linearLayout.addView(wrapControl, params2);
        FrameLayout wrapControl2 = bar.wrapControl(centerView, 1);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        params3.setMarginStart(dpToPx);
        params3.gravity = 16;
        linearLayout.addView(wrapControl2, params3);
        FrameLayout wrapControl3 = bar.wrapControl(endView, 2);
        ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(-2, dpToPx2);
        params4.setMarginStart(dpToPx);
        linearLayout.addView(wrapControl3, params4);
        return linearLayout;
    }

    /**
     * Builds the full-width action buttons: a bold 11sp label on a rounded 8dp background, with
     * the action passed to SupplierClickListener as the click handler.
     */
    public final TextView createActionButton(String text, String description, Q1.a_2 action) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setContentDescription(description);
        textView.setTextColor(-1);
        textView.setTextSize(11.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(788529151);
        gradientDrawable.setCornerRadius((float) dpToPx(8));
        textView.setBackground(gradientDrawable);
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(action, 19));
        return textView;
    }

    /**
     * Appends up to three independent extras to sourceList in a fixed order after the track rows:
     * a clickable encoding row when encodingRow is non-null, the garbled-text hint when garbled is
     * set, and the ASS note when assNote is set. If none is set, nothing is added.
     */
    public final void addSourceInfo(SourceState sources2) {
        if (sources2.encodingRow != null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(16);
            linearLayout.setMinimumHeight(dpToPx(32));
            linearLayout.setPadding(dpToPx(6), 0, dpToPx(6), 0);
            linearLayout.setClickable(true);
            linearLayout.setOnClickListener(new ActionClickListener2(this, 0));
            TextView textView = new TextView(linearLayout.getContext());
            textView.setText(sources2.encodingRow);
            textView.setTextSize(12.0f);
            textView.setTextColor(-1);
            textView.setTypeface(Typeface.create("sans-serif-medium", 0));
            linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView textView2 = new TextView(linearLayout.getContext());
            textView2.setText("›");
            textView2.setTextSize(12.0f);
            textView2.setTextColor(-1191182337);
            linearLayout.addView(textView2);
            this.sourceList.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
        }
        if (sources2.garbled) {
            TextView textView3 = new TextView(getContext());
            SpannableString spannableString = new SpannableString("⚠ 文字乱码？点这里换个编码");
            // The underline starts at index 2, which skips the warning sign and the space after
            // it, and runs to the end of the text.
            spannableString.setSpan(new UnderlineSpan(), 2, spannableString.length(), 0);
            textView3.setText(spannableString);
            textView3.setTextSize(12.0f);
            textView3.setTextColor(-19274);
            textView3.setGravity(16);
            textView3.setMinHeight(dpToPx(32));
            textView3.setPadding(dpToPx(6), 0, dpToPx(6), 0);
            textView3.setOnClickListener(new ActionClickListener2(this, 1));
            this.sourceList.addView(textView3, new LinearLayout.LayoutParams(-1, -2));
        }
        if (sources2.assNote) {
            TextView noteView = new TextView(getContext());
            noteView.setText("当前内核不支持 ASS 特效，已显示纯文字");
            noteView.setTextSize(11.0f);
            // The extra spacing is 16dp minus 1.17 times the text size. For example, at density 2
            // with an 11sp size drawn at 22px, the extra is 32 − 25.74 ≈ 6.26px.
            noteView.setLineSpacing(((float) dpToPx(16)) - (noteView.getTextSize() * 1.17f), 1.0f);
            noteView.setTextColor(-3137);
            noteView.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(788058160);
            gradientDrawable.setCornerRadius((float) dpToPx(8));
            noteView.setBackground(gradientDrawable);
            LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-1, -2);
            noteParams.topMargin = dpToPx(2);
            noteParams.bottomMargin = dpToPx(2);
            this.sourceList.addView(noteView, noteParams);
        }
    }

    /**
     * Pushes the current values into the three rows. The position is shown relative to the
     * baseline 52, and the reset link and the up and down buttons react to that difference.
     */
    public final void updateDisplay(int fontSize, int offset, long delay) {
        this.sizeValue.setText(String.valueOf(fontSize));
        this.currentOffset = offset;
        // progress is the distance from the default. For example, offset 70 gives 18: a positive
        // value takes the first label prefix, a negative one passes its magnitude with the second
        // prefix, and 0 shows the default text.
        int progress = offset - 52;
        this.offsetValue.setText(progress > 0 ? G.h_2.h(progress, "已上移 ", "dp") : progress < 0 ? G.h_2.h(-progress, "已下移 ", "dp") : "默认");
        this.offsetValue.setTextColor(offset == 52 ? -1275068417 : -1);
        // Visibility 8 is GONE and 0 is VISIBLE, so the reset link appears only while the offset
        // is off the default.
        this.resetView.setVisibility(offset == 52 ? 8 : 0);
        // Moving up is allowed while progress is below 120. Offset 171 (progress 119) is still
        // enabled, while offset 172 (progress 120) disables the button and dims it to alpha 0.35.
        // Moving down mirrors this at −120.
        boolean z = progress < 120;
        this.moveUpView.setEnabled(z);
        this.moveUpView.setAlpha(z ? 1.0f : 0.35f);
        boolean z2 = progress > -120;
        this.moveDownView.setEnabled(z2);
        this.moveDownView.setAlpha(z2 ? 1.0f : 0.35f);
        this.delayValue.setText(SubtitleParser.formatSignedSeconds(delay));
    }

    /**
     * Wraps the view in a centring FrameLayout and records the wrapper in the given column so that
     * onMeasure can later force one width on the whole column. column must be 0, 1 or 2; any other
     * index throws.
     */
    public final FrameLayout wrapControl(View view, int column) {
        FrameLayout frame = new FrameLayout(getContext());
        // Gravity 17 centres the child. The child fills the wrapper's height, except offsetLayout,
        // which keeps its own height.
        frame.addView(view, new FrameLayout.LayoutParams(-2, view == this.offsetLayout ? -2 : -1, 17));
        this.sourceRows[column].add(frame);
        return frame;
    }

    /**
     * Hides the panel. If the source list was expanded, it clears the flag first and then
     * rebuilds, so the list reopens collapsed. The rebuild is skipped when no sources were stored.
     */
    public final void hide() {
        setVisibility(View.GONE);
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            SourceState sources = this.sources;
            if (sources != null) {
                rebuildSourceList(sources);
            }
        }
    }

    /**
     * Builds the header row of the source list: a single-line title cut with an ellipsis. Only
     * when clickable is true does it get a click listener and an arrow, pointing up when expanded
     * and down otherwise.
     */
    public final LinearLayout createSourceHeader(String title, boolean clickable, boolean expanded) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(dpToPx(32));
        linearLayout.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        if (clickable) {
            linearLayout.setClickable(true);
            linearLayout.setOnClickListener(new ActionClickListener2(this, 2));
        }
        TextView textView = new TextView(linearLayout.getContext());
        textView.setText(title);
        textView.setTextSize(12.0f);
        textView.setTextColor(-1191182337);
        textView.setTypeface(Typeface.create("sans-serif-medium", 0));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (clickable) {
            TextView textView2 = new TextView(linearLayout.getContext());
            textView2.setText(expanded ? "▴" : "▾");
            textView2.setTextSize(12.0f);
            textView2.setTextColor(-1191182337);
            textView2.setPadding(dpToPx(6), 0, 0, 0);
            linearLayout.addView(textView2);
        }
        return linearLayout;
    }

    /**
     * The cast truncates toward zero. For example, at density 2.75, dpToPx(22) gives 60.5, which
     * becomes 60.
     */
    public final int dpToPx(int dp) {
        return (int) (((float) dp) * this.density);
    }

    public final TextView createLabel(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(11.0f);
        textView.setTextColor(-1191182337);
        textView.setTypeface(Typeface.create("sans-serif-medium", 0));
        textView.setPadding(dpToPx(2), dpToPx(4), dpToPx(2), dpToPx(2));
        return textView;
    }

    /**
     * Visibility 0 is VISIBLE; both GONE and INVISIBLE count as not showing.
     */
    public final boolean isShowing() {
        return getVisibility() == 0;
    }

    /**
     * Clears sourceList and redraws it: a divider, a header, and then either the expanded track
     * list or nothing else, followed in every branch by addSourceInfo. Its layout depends on
     * pendingRefresh and on how many local and online tracks exist.
     */
    public final void rebuildSourceList(SourceState sources) {
        this.sourceList.removeAllViews();
        View view = new View(getContext());
        view.setBackgroundColor(536870911);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, dpToPx(1));
        dividerParams.topMargin = dpToPx(2);
        this.sourceList.addView(view, dividerParams);
        int size = sources.local.size();
        SourceRow online = sources.online;
        // Total track count. For example, 2 local tracks plus an online one gives 3.
        int size2 = size + (online != null ? 1 : 0);
        boolean isOnlineOnly = size == 0 && online != null;
        ArrayList<SourceRow> local = sources.local;
        // Header shows the selected track, else the online one, else the first local one.
        SourceRow current = null;
        Iterator<SourceRow> iterator = local.iterator();
        while (iterator.hasNext()) {
            SourceRow track = iterator.next();
            if (track.selected) {
                current = track;
                break;
            }
        }
        if (current == null) {
            SourceRow selectedOnline = online != null && online.selected ? online : null;
            if (selectedOnline == null) {
                current = online == null ? (SourceRow) E1.i.U(local) : online;
            } else {
                current = selectedOnline;
            }
        }
        String title;
        // Falls back to the default title when there is no track at all or the chosen track has a
        // null title.
        if (current == null || (title = current.title) == null) {
            title = "字幕";
        }
        // This check comes first, so a list holding only an online track always shows a plain,
        // non-clickable header, even while pendingRefresh is set.
        if (isOnlineOnly) {
            this.sourceList.addView(createSourceHeader(title, false, false));
            addSourceInfo(sources);
        } else if (!this.pendingRefresh) {
            // In this branch size is 0 only when online is also null, so the header is clickable
            // exactly when at least one local track exists. For example, 1 local track gives true,
            // and no tracks give false.
            this.sourceList.addView(createSourceHeader(title, !(size2 <= 1 && size <= 0), false));
            addSourceInfo(sources);
        } else {
            // Expanded form: a clickable header with an up arrow, then the local section under its
            // label (default text when localHeader is null), then the online section.
            this.sourceList.addView(createSourceHeader(title, true, true));
            if (!local.isEmpty()) {
                String localHeader = sources.localHeader;
                if (localHeader == null) {
                    localHeader = "本地字幕";
                }
                this.sourceList.addView(createLabel(localHeader));
                for (SourceRow track : local) {
                    this.sourceList.addView(createSourceItem(track));
                }
            }
            if (online != null) {
                this.sourceList.addView(createLabel("在线字幕"));
                this.sourceList.addView(createSourceItem(online));
            }
            addSourceInfo(sources);
        }
    }

    /**
     * Builds one row for a track. A selected track gets a rounded highlight and a check mark. The
     * row's content description is the track title, and clicks go to ClickHandler with the track.
     */
    public final LinearLayout createSourceItem(SourceRow track) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(dpToPx(36));
        linearLayout.setPadding(dpToPx(6), 0, dpToPx(6), 0);
        if (track.selected) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(704643071);
            gradientDrawable.setCornerRadius((float) dpToPx(10));
            linearLayout.setBackground(gradientDrawable);
        }
        linearLayout.setClickable(true);
        linearLayout.setContentDescription(track.title);
        linearLayout.setOnClickListener(new ClickHandler(this, track, null, 18));
        TextView textView = new TextView(linearLayout.getContext());
        // An unselected track gets empty text, so the fixed 16dp column still keeps titles
        // aligned.
        textView.setText(track.selected ? "✓" : "");
        textView.setTextSize(13.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(-470992);
        textView.setGravity(17);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(dpToPx(16), -2));
        LinearLayout linearLayout2 = new LinearLayout(linearLayout.getContext());
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        TextView textView2 = new TextView(linearLayout2.getContext());
        textView2.setText(track.title);
        textView2.setTextSize(13.0f);
        textView2.setTextColor(-1);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout2.addView(textView2);
        TextView textView3 = new TextView(linearLayout2.getContext());
        textView3.setText(track.detail);
        textView3.setTextSize(11.0f);
        textView3.setTextColor(-1191182337);
        textView3.setMaxLines(1);
        textView3.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout2.addView(textView3);
        // Weight 1 with zero width lets the title block take the space left between the check
        // column and the badge.
        ViewGroup.MarginLayoutParams params6 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        params6.setMarginStart(dpToPx(8));
        params6.setMarginEnd(dpToPx(8));
        linearLayout.addView(linearLayout2, params6);
        TextView textView4 = new TextView(linearLayout.getContext());
        // The badge text and both of its colours are picked from track.local alone.
        textView4.setText(track.local ? "本地" : "在线");
        textView4.setTextSize(11.0f);
        textView4.setTypeface(Typeface.DEFAULT_BOLD);
        textView4.setTextColor(track.local ? -15851694 : -11774328);
        textView4.setPadding(dpToPx(6), dpToPx(1), dpToPx(6), dpToPx(1));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(track.local ? -3137 : -1117704);
        gradientDrawable2.setCornerRadius((float) dpToPx(4));
        textView4.setBackground(gradientDrawable2);
        linearLayout.addView(textView4);
        return linearLayout;
    }

    /**
     * Like createActionButton, but with 6dp side padding and 18 instead of 19 passed to
     * SupplierClickListener; used for the compact row buttons.
     */
    public final TextView createStepButton(String text, String description, Q1.a_2 action) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setContentDescription(description);
        textView.setTextColor(-1);
        textView.setTextSize(11.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        textView.setPadding(dpToPx(6), 0, dpToPx(6), 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(788529151);
        gradientDrawable.setCornerRadius((float) dpToPx(8));
        textView.setBackground(gradientDrawable);
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new SupplierClickListener(action, 18));
        return textView;
    }

    /**
     * A bare single-line value field; its text stays empty until updateDisplay fills it.
     */
    public final TextView createValueView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(-1);
        textView.setTextSize(11.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        textView.setMaxLines(1);
        textView.setPadding(dpToPx(2), 0, dpToPx(2), 0);
        return textView;
    }

    /**
     * Measures in three passes so that every column takes the width of its widest wrapper before
     * the panel width is fixed.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width cap: 240dp, or the screen width minus 24dp when that is smaller. For example, at
        // density 2 on a 400px-wide screen: min(480, 352) = 352.
        int min = Math.min(dpToPx(240), displayMetrics.widthPixels - dpToPx(24));
        // Used below with the AT_MOST mode (Integer.MIN_VALUE has the same bits), so the panel
        // never grows taller than the screen minus 140dp.
        int heightMeasureSpec2 = displayMetrics.heightPixels - dpToPx(140);
        List[] sourceRows = this.sourceRows;
        // Resets every wrapper to wrap-content first. Without this, widths fixed in an earlier
        // pass would stay as a floor and a column could never shrink.
        for (List column : sourceRows) {
            Iterator iterator = column.iterator();
            while (iterator.hasNext()) {
                ((View) iterator.next()).getLayoutParams().width = -2;
            }
        }

        // A width spec of 0 with mode 0 is UNSPECIFIED, so each wrapper reports its natural width.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(heightMeasureSpec2, Integer.MIN_VALUE)
        );

        // Widest measured wrapper of each column, 0 for an empty column.
        ArrayList<Integer> widthList = new ArrayList<>(sourceRows.length);
        for (List column : sourceRows) {
            Iterator iterator = column.iterator();
            Integer maxValue;
            if (!iterator.hasNext()) {
                maxValue = null;
            } else {
                maxValue = ((View) iterator.next()).getMeasuredWidth();
                while (iterator.hasNext()) {
                    Integer width = ((View) iterator.next()).getMeasuredWidth();
                    if (maxValue.compareTo(width) < 0) {
                        maxValue = width;
                    }
                }
            }
            // The column maximum, or 0 when the column has no wrappers.
            widthList.add(maxValue != null ? maxValue.intValue() : 0);
        }

        // Applies each column's maximum to all of its wrappers. For example, start wrappers
        // measuring 40, 30 and 50 px all become 50 px wide.
        int index = 0;
        for (List column : sourceRows) {
            Iterator iterator = column.iterator();
            while (iterator.hasNext()) {
                ((View) iterator.next()).getLayoutParams().width = ((Number) widthList.get(index)).intValue();
            }
            index++;
        }

        // Measures again so the panel's own width reflects the equalised columns.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(heightMeasureSpec2, Integer.MIN_VALUE));
        // 1073741824 is the EXACTLY mode. The final width is the smaller of the cap and the
        // natural width. For example, content measuring 400px under a 480px cap becomes exactly
        // 400px.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(min, getMeasuredWidth()), 1073741824),
                View.MeasureSpec.makeMeasureSpec(heightMeasureSpec2, Integer.MIN_VALUE));
    }

    /**
     * Shows or hides the feedback button; does nothing when no feedback button was built.
     */
    public final void setFeedbackAvailable(boolean available) {
        if (this.feedbackButton != null) {
            this.feedbackButton.setVisibility(available ? 0 : 8);
        }
    }

    /**
     * Ignored entirely unless showLoadFile is true. Otherwise it stores the sources, shows the
     * scroll area only when there is a local or online track, raises the elevation from 8dp to
     * 11dp in that case, and rebuilds or clears the list.
     */
    public final void setSources(SourceState sources) {
        if (!this.showLoadFile) {
            return;
        }
        this.sources = sources;
        // Null sources, or sources with an empty local list and no online track, count as having
        // nothing to show.
        boolean hasSources = sources != null && (!sources.local.isEmpty() || sources.online != null);
        this.sourceScroll.setVisibility(hasSources ? 0 : 8);
        Drawable drawable = getBackground();
        // Reapplies the fixed background colour; the cast is guarded, so a replaced non-gradient
        // background is left alone.
        GradientDrawable gradientDrawable = drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null;
        if (gradientDrawable != null) {
            gradientDrawable.setColor(this.backgroundColor);
        }
        setElevation((float) dpToPx(hasSources ? 11 : 8));
        // With nothing to show, the list is emptied and no rebuild is done.
        if (!hasSources) {
            this.sourceList.removeAllViews();
            return;
        }
        rebuildSourceList(sources);
    }

    /**
     * Returns early when the switch already has the requested state, so setChecked runs only on a
     * real change, and only then with suppressToggle raised.
     */
    public final void setSubtitlesEnabled(boolean z) {
        if (this.toggleSwitch.isChecked() == z) {
            return;
        }
        this.suppressToggle = true;
        this.toggleSwitch.setChecked(z);
        this.suppressToggle = false;
    }

    /**
     * Shows or hides the writeback button; does nothing when no writeback handler was supplied.
     */
    public final void setWritebackAvailable(boolean available) {
        if (this.writebackButton != null) {
            this.writebackButton.setVisibility(available ? 0 : 8);
        }
    }
}

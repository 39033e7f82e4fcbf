/*
 * Builds a full-screen overlay holding a rounded card for ordering the decoding engines (title
 * 解码顺序, "decoding order"), with a close button, a hint line and a list of engine rows. The
 * constructor creates the fixed parts once and leaves the overlay GONE. populateEngines clears
 * engineList and adds one row per entry of engines, numbered from 1, so it has to be called again
 * after engines changes. Touches are handed off: the title bar goes to a CropTransform bound to
 * the card, and each row to its own SwitchableTouchListener. Clicks on the background and on the
 * close button go to HideClickListener with indices 0 and 1.
 */
package app.ui2;

import android.view.View;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import E1.j_2;
import app.cover.ActionCallback;
import app.playback.PlayerEngine;
import androidx.appcompat.app.AppCompatActivity;

public final class DecoderOrderPanel extends FrameLayout {
    /**
     * Serves both as the loop's starting index and as a plain 0 for orientation (HORIZONTAL),
     * padding and layout width in populateEngines, so changing it alters those too.
     */
    public static final int INITIAL_INDEX = 0;
    public float dragOffsetY;
    public float dragMinY;
    public float dragMaxY;
    public float dragStartY;
    public float dragLastY;
    public final LinearLayout engineList;
    /**
     * Display order of the rows; populateEngines walks it front to back, so row 1 is the first
     * entry.
     */
    public List engines;
    public int[] engineOrder;
    public final SettingsCallback2 host;
    public final LinearLayout panel;
    public final ViewFactory ui;

    public DecoderOrderPanel(AppCompatActivity appContext, SettingsCallback2 settingsCallback2) {
        super(appContext);
        this.host = settingsCallback2;
        this.ui = new ViewFactory(appContext);
        this.engineList = new LinearLayout(appContext);
        this.engines = j_2.K(new PlayerEngine[]{PlayerEngine.VLC, PlayerEngine.NATIVE, PlayerEngine.SYSTEM});
        this.engineOrder = new int[0];
        setBackgroundColor(1544429394);
        // Because the overlay is clickable, it consumes touches on its area outside the card, so
        // they never reach the views beneath it.
        setVisibility(View.GONE);
        setClickable(true);
        setOnClickListener(new HideClickListener(this, 0));
        final LinearLayout linearLayout = new LinearLayout(appContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(this.ui.dp(16));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setElevation(this.ui.dp(8));
        int dp = this.ui.dp(14);
        linearLayout.setPadding(dp, dp, dp, this.ui.dp(12));
        // Keeps taps on the card from reaching the dismissing background.
        linearLayout.setOnClickListener(new ActionCallback(2));
        LinearLayout linearLayout2 = new LinearLayout(appContext);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(16);
        // Width 0 with weight 1 lets the title take the spare space and pushes the close button to
        // the end. Flag 4 swaps the passed colour 0 for the default, and bold stays on.
        linearLayout2.addView(ViewFactory.createTextWithDefaults(this.ui, "解码顺序", 16.0f, 0, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout2.setOnTouchListener(new CropTransform(this, linearLayout));
        TextView textView = new TextView(appContext);
        textView.setText("\u2715");
        textView.setContentDescription("\u5173\u95ed");
        textView.setGravity(17);
        textView.setTextColor(-14997140);
        textView.setTextSize(16.0f);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(-1117704);
        gradientDrawable2.setCornerRadius(this.ui.dp(14));
        textView.setBackground(gradientDrawable2);
        textView.setLayoutParams(new LinearLayout.LayoutParams(this.ui.dp(28), this.ui.dp(28)));
        textView.setOnClickListener(new HideClickListener(this, 1));
        linearLayout2.addView(textView);
        linearLayout.addView(linearLayout2);
        // This is the hint text (hold a row and drag; earlier engines decode first, and the next
        // is tried if one fails; m3u8 still uses the system player). Flag 8 forces plain weight,
        // while the grey colour passed in is kept.
        TextView createTextWithDefaults = ViewFactory.createTextWithDefaults(this.ui, "按住一行拖动。排在前面的先解码，打不开就用下一个。m3u8 仍用系统播放器。", 12.0f, -10066330, false, 8);
        createTextWithDefaults.setPadding(0, this.ui.dp(6), 0, this.ui.dp(10));
        createTextWithDefaults.setLineSpacing(this.ui.dp(2), 1.0f);
        linearLayout.addView(createTextWithDefaults);
        this.engineList.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(this.engineList);
        // The card is full width with wrapped height and gravity 49 (TOP | CENTER_HORIZONTAL),
        // inset 28dp at the sides and 148dp from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 49);
        layoutParams.setMarginStart(this.ui.dp(28));
        layoutParams.setMarginEnd(this.ui.dp(28));
        layoutParams.topMargin = this.ui.dp(148);
        addView(linearLayout, layoutParams);
        this.panel = linearLayout;
    }

    public final void populateEngines() {
        LinearLayout linearLayout = this.engineList;
        // Old rows are removed first, so repeated calls rebuild the list rather than append to it.
        linearLayout.removeAllViews();
        int i2 = INITIAL_INDEX;
        for (Object obj : this.engines) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                j_2.M();
                throw null;
            }
            PlayerEngine engine = (PlayerEngine) obj;
            LinearLayout linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setOrientation(INITIAL_INDEX);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(this.ui.dp(8), INITIAL_INDEX, this.ui.dp(8), INITIAL_INDEX);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(-1117704);
            gradientDrawable.setCornerRadius(this.ui.dp(12));
            linearLayout2.setBackground(gradientDrawable);
            // Each row carries its PlayerEngine as a tag so the shared touch listener can tell rows
            // apart.
            linearLayout2.setTag(engine);
            // Each row gets a new listener that is given the panel, while the row itself is
            // identified by its engine tag.
            linearLayout2.setOnTouchListener(new SwitchableTouchListener(1, this));
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(2131230917);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription("\u62d6\u52a8");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.ui.dp(14), this.ui.dp(18));
            layoutParams.setMarginEnd(this.ui.dp(10));
            linearLayout2.addView(imageView, layoutParams);
            // The position label shows i3, the 1-based index, so the third engine gets "3". Tag
            // "n" sets it apart from the row's other text views.
            TextView createTextWithDefaults = ViewFactory.createTextWithDefaults(this.ui, String.valueOf(i3), 12.0f, -10066330, false, 8);
            createTextWithDefaults.setMinWidth(this.ui.dp(14));
            createTextWithDefaults.setTag("n");
            linearLayout2.addView(createTextWithDefaults);
            int ordinal = engine.ordinal();
            // Labels follow PlayerEngine ordinals (0 vlc, 1 ffmpeg, anything else system), so reordering
            // the enum changes the labels.
            String str = ordinal != 0 ? ordinal != 1 ? "系统" : "ffmpeg" : "vlc";
            TextView createTextWithDefaults2 = ViewFactory.createTextWithDefaults(this.ui, str, 16.0f, 0, true, 4);
            createTextWithDefaults2.setPadding(this.ui.dp(8), INITIAL_INDEX, INITIAL_INDEX, 0);
            // The name column has width 0 and weight 1, so it fills the row between the number and
            // the description.
            linearLayout2.addView(createTextWithDefaults2, new LinearLayout.LayoutParams(INITIAL_INDEX, -2, 1.0f));
            int ordinal2 = engine.ordinal();
            String str2 = ordinal2 != 0 ? ordinal2 != 1 ? "系统播放器" : "FFmpeg" : "libvlc";
            linearLayout2.addView(ViewFactory.createTextWithDefaults(this.ui, str2, 12.0f, -10066330, false, 8));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, this.ui.dp(48));
            // Rows are 48dp high and full width. Only rows after the first get an 8dp top margin,
            // so the spacing falls between rows and not above the first one.
            if (i2 > 0) {
                layoutParams2.topMargin = this.ui.dp(8);
            }
            linearLayout.addView(linearLayout2, layoutParams2);
            i2 = i3;
        }
    }
}

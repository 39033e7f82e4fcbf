/*
 * Shows a bottom sheet where the user picks a subtitle character encoding. The constructor stores
 * the current choice and the detection result, then adds a file-name label, an intro box and an
 * empty list container to the sheet body. It then calls renderOptions to fill that container.
 * renderOptions rebuilds every row from Encoding.values() and the selected field, so calling it
 * again after selected changes moves the highlight. Each row's click goes to a ClickHandler2 that
 * carries this sheet and that row's encoding.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.subtitle.Encoding;
import app.subtitle.EncodingDetection;
import app.ui.ClickHandler2;
import app.common.Counts;

import club.alreto.subbox.MainActivity;

/**
 * Subtitle character-encoding picker: an intro box above one radio row per
 * encoding. The selected row's radio is drawn with a thick accent ring, and the
 * AUTO row shows the detected encoding (flagged when its confidence is low).
 */
public final class EncodingPickerSheet extends BottomSheet {

    public Encoding selected;
    public final EncodingDetection detected;
    public final SubtitleLoadTask callback;
    public final TextView hintView;
    public final LinearLayout listContainer;

    public EncodingPickerSheet(
            MainActivity activity,
            String subtitleFileName,
            Encoding initialEncoding,
            EncodingDetection detected,
            String intro,
            SubtitleLoadTask callback) {
        super(activity, "字幕编码", "完成", 0.78f);
        // The initial encoding must be non-null, and the check reports it under the name
        // "selected". detected may be null, and the AUTO row then shows a bare label.
        Intrinsics.checkNotNullParameter(initialEncoding, "selected");
        this.selected = initialEncoding;
        this.detected = detected;
        this.callback = callback;

        TextView hint = new TextView(activity);
        hint.setText(intro);
        hint.setTextSize(15.0f);
        hint.setTextColor(-1);
        hint.setGravity(17);
        hint.setPadding(dp(12), dp(12), dp(12), dp(12));
        GradientDrawable box = new GradientDrawable();
        box.setColor(-15851694);
        box.setCornerRadius(dp(10));
        hint.setBackground(box);
        hintView = hint;

        listContainer = Counts.newLinearLayout(activity, 1);

        // The file name gets a fixed instruction appended and sits above the intro box.
        body.addView(createLabel(subtitleFileName.concat(" · 选一个能正常显示中文的编码")));
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
        hintParams.setMargins(dp(16), dp(8), dp(16), dp(8));
        body.addView(hintView, hintParams);
        body.addView(listContainer);

        renderOptions();
    }

    public final void renderOptions() {
        LinearLayout box = listContainer;
        // Clearing first lets renderOptions run repeatedly without stacking duplicate rows.
        box.removeAllViews();
        for (Encoding e : Encoding.values()) {
            Context context = activity;
            View sep = new View(context);
            sep.setBackgroundColor(-1972750);
            // A 1dp separator goes above every row, including the first, in the same grey that
            // unselected radio rings use.
            box.addView(sep, new LinearLayout.LayoutParams(-1, dp(1)));

            boolean isSelected = e == selected;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(16);
            row.setMinimumHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);

            View rb = new View(context);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(1);
            gd.setColor(-1);
            // The selected row gets a 6dp accent ring and the others a 2dp grey ring. This is
            // computed per row, so exactly one row is highlighted when selected matches an enum
            // value.
            gd.setStroke(dp(isSelected ? 6 : 2), isSelected ? -470992 : -1972750);
            rb.setBackground(gd);
            LinearLayout.LayoutParams rbp = new LinearLayout.LayoutParams(dp(18), dp(18));
            rbp.setMarginEnd(dp(12));
            row.addView(rb, rbp);

            TextView label = new TextView(context);
            String name;
            if (e == Encoding.AUTO) {
                EncodingDetection det = detected;
                if (det == null) {
                    name = "自动";
                } else {
                    String encodingName = det.encoding.displayName;
                    double confidence = det.confidence;
                    // Confidence below 0.7 appends a low-confidence note. For example, 0.65 is
                    // flagged and 0.7 is not.
                    name = Counts.concat("自动（检测为 ", encodingName,
                            confidence < 0.7d ? "，可信度低" : "", "）");
                }
            } else {
                Intrinsics.checkNotNullParameter(e, "e");
                // GBK and Big5 get a script hint; the rest show their plain name
                int ordinal = e.ordinal();
                // This depends on enum declaration order: ordinals 3 and 4 get the hints.
                // Reordering Encoding would attach the hints to other entries.
                name = ordinal != 3 ? ordinal != 4 ? e.displayName : "Big5（繁体）" : "GBK（简体）";
            }
            label.setText(name);
            label.setTextSize(15.0f);
            label.setTextColor(-14997140);
            row.addView(label);

            // Each listener captures this row's encoding, so the click handler knows which option
            // was tapped.
            row.setOnClickListener(new ClickHandler2(this, 10, e));
            box.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
    }
}

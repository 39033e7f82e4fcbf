/*
 * Applies a JSON reply about the current video to the PlayerController on whichever thread runs
 * it. The variant chooses one of three jobs: the like and favorite state, the chips and credit
 * line of the local subtitle row, or the crowd offset note. Each job first compares a controller
 * key with expectedKey and returns if they differ, so a reply for an item the player has since
 * left changes nothing. Missing JSON fields fall back to defaults, and a null data object leaves
 * the row and credit views as they were.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

import app.ui.ClickHandler2;

public final class VideoDetailsUpdater implements Runnable {

    public final int variant;
    public final JSONObject $data;
    public final String $expectedKey;
    public final PlayerController this$0;

    public VideoDetailsUpdater(PlayerController playerController, String expectedKey, JSONObject data, int variant) {
        this.variant = variant;
        this.this$0 = playerController;
        this.$expectedKey = expectedKey;
        this.$data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                PlayerController playerController = this.this$0;
                // Only a reply for the comment key still in use is applied.
                if (Intrinsics.areEqual(playerController.commentKey, this.$expectedKey)) {
                    // Absent fields read as not liked, not favorited and zero likes.
                    // refreshSocialCounts then redraws from these fields.
                    playerController.liked = this.$data.optBoolean("liked", false);
                    playerController.favorited = this.$data.optBoolean("favorited", false);
                    playerController.likeCount = this.$data.optInt("likes", 0);
                    this.$data.optInt("favorites", 0);
                    playerController.refreshSocialCounts();
                    return;
                }
                return;
            case 1:
                PlayerController playerController2 = this.this$0;
                if (!Intrinsics.areEqual(playerController2.lastRemoteKey, this.$expectedKey)) {
                    return;
                }
                JSONObject jSONObject = this.$data;
                // A null reply leaves the existing row and credit label untouched.
                if (jSONObject != null) {
                    LinearLayout linearLayout = playerController2.localSubRow;
                    // Old chips are removed first, so the row never shows labels from an earlier
                    // item.
                    linearLayout.removeAllViews();
                    String calibratorsLabel = jSONObject.optString("calibrators_label");
                    String viewersLabel = null;
                    // The isNull check is needed because optString returns text even for a JSON
                    // null. Null and empty labels both end up as null.
                    if (jSONObject.isNull("calibrators_label")) {
                        calibratorsLabel = null;
                    } else {
                        Intrinsics.checkNotNull(calibratorsLabel);
                        if (calibratorsLabel.length() <= 0) {
                            calibratorsLabel = null;
                        }
                    }
                    String viewersText = jSONObject.optString("viewers_label");
                    if (!jSONObject.isNull("viewers_label")) {
                        Intrinsics.checkNotNull(viewersText);
                        if (viewersText.length() > 0) {
                            viewersLabel = viewersText;
                        }
                    }
                    // Each label yielded by the list built from both values becomes a rounded chip
                    // with dp padding, and the chips are added left to right with an end margin.
                    for (String label : (ArrayList<String>) E1.h_2.c0(new String[]{calibratorsLabel, viewersLabel})) {
                        TextView textView = new TextView(playerController2.activity);
                        textView.setText(label);
                        textView.setTextSize(12.5f);
                        textView.setTextColor(-11774328);
                        ViewFactory viewFactory = playerController2.dimens;
                        textView.setPadding(viewFactory.dp(10), viewFactory.dp(4), viewFactory.dp(10), viewFactory.dp(4));
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(-1117704);
                        gradientDrawable.setCornerRadius(viewFactory.dp(12));
                        textView.setBackground(gradientDrawable);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                        layoutParams.setMarginEnd(viewFactory.dp(6));
                        linearLayout.addView(textView, layoutParams);
                    }
                    // The row is shown (0) only if at least one chip was added, and otherwise gone
                    // (8).
                    linearLayout.setVisibility(linearLayout.getChildCount() > 0 ? 0 : 8);
                    JSONObject optJSONObject = jSONObject.optJSONObject("credit");
                    Pair credit = null;
                    if (optJSONObject != null) {
                        String kind = optJSONObject.optString("kind");
                        if (kind != null) {
                            // A JSON null kind counts as no kind, so no credit line is built.
                            if (optJSONObject.isNull("kind")) {
                                kind = null;
                            }
                            if (kind != null) {
                                // offset_ms becomes seconds. For example, -1250 gives -1.25, so
                                // the sign is the minus character U+2212 and the US-locale format
                                // gives "1.3".
                                double offsetSeconds = optJSONObject.optInt("offset_ms") / 1000.0d;
                                String sign = offsetSeconds >= 0.0d ? "+" : "\u2212";
                                String format = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(Math.abs(offsetSeconds))}, 1));
                                String offsetText = org.bouncycastle.jcajce.provider.digest.a_2.e(sign, format, " 秒");
                                // For a user credit, an empty name falls back to a generic label,
                                // and an empty account_id becomes null, which disables the click
                                // below. Any other kind gets community wording and no account.
                                if (kind.equals("user")) {
                                    String userName = optJSONObject.optString("name");
                                    if (userName.length() == 0) {
                                        userName = "用户";
                                    }
                                    String creditText = "由 " + userName + " 校准 · " + offsetText;
                                    String accountId = optJSONObject.optString("account_id");
                                    credit = new Pair(creditText, accountId.length() == 0 ? null : accountId);
                                } else {
                                    credit = new Pair(org.bouncycastle.jcajce.provider.digest.a_2.u("由 社区 校准 · ", offsetText), null);
                                }
                            }
                        }
                    }
                    TextView textView2 = playerController2.localSubLabel;
                    textView2.setTextSize(12.0f);
                    textView2.setTextColor(-8616794);
                    String creditLabel = credit != null ? (String) credit.getFirst() : null;
                    if (creditLabel == null) {
                        creditLabel = "";
                    }
                    textView2.setText(creditLabel);
                    // Without a credit, the label is emptied and hidden.
                    textView2.setVisibility(credit != null ? 0 : 8);
                    String creditAccount = credit != null ? (String) credit.getSecond() : null;
                    // The click handler is set only when there is an account id. Otherwise it is
                    // cleared and the label is made non-clickable, so an earlier handler cannot
                    // linger.
                    textView2.setOnClickListener(creditAccount != null ? new ClickHandler2(playerController2, 16, creditAccount) : null);
                    textView2.setClickable(creditAccount != null);
                    return;
                }
                return;
            default:
                PlayerController playerController3 = this.this$0;
                if (!Intrinsics.areEqual(playerController3.lastSubtitleText, this.$expectedKey)) {
                    return;
                }
                JSONObject jSONObject2 = this.$data;
                String offsetNote = null;
                // A note is built only when the offset source is "crowd" and a crowd object is
                // present.
                if (jSONObject2 != null && Intrinsics.areEqual(jSONObject2.optString("offset_source"), "crowd")) {
                    JSONObject crowd = jSONObject2.optJSONObject("crowd");
                    if (crowd != null) {
                        int reporters = crowd.optInt("reporters");
                        if (crowd.has("delta_ms")) {
                            int deltaMs = crowd.optInt("delta_ms");
                            // Both a positive reporter count and a non-zero delta are required.
                            // Otherwise the note stays null and the view is hidden.
                            if (reporters > 0 && deltaMs != 0) {
                                // The shown correction is the negated delta. For example, delta_ms
                                // 1500 with 3 reporters gives -1500, so the sign is "-" and the
                                // formatted value is "1.5".
                                long correctionMs = -(long) deltaMs;
                                String sign = correctionMs > 0L ? "+" : "-";
                                offsetNote = "已按 " + reporters + " 人的反馈校正 "
                                        + sign.concat(Z1.i.A0(String.format(Locale.US, "%.1f",
                                        Arrays.copyOf(new Object[]{Double.valueOf(Math.abs(correctionMs) / 1000.0d)}, 1)),
                                        ".0")) + " 秒";
                            }
                        }
                    }
                }
                TextView textView3 = playerController3.subtitleOffsetText;
                // An empty text plus GONE (8) when there is no note, and VISIBLE (0) when there is
                // one.
                textView3.setText(offsetNote == null ? "" : offsetNote);
                textView3.setVisibility(offsetNote == null ? 8 : 0);
                return;
        }
    }
}

/*
 * Runs on the main thread with a result from ProfileLoader2 and updates the HomePage. The (data,
 * host) constructor sets mode 0, which handles an unblock result with a toast and a reload. The
 * (host, data) constructor sets mode 1, which rebuilds the page from the profile JSON. Mode 1
 * classifies the account as deleted, blocked or normal. Each case clears host.getContent() before
 * adding its views, so a repeated load replaces the page and does not stack.
 */
package app.ui;

import kotlin.Pair;
import kotlin.NoWhenBranchMatchedException;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cover.ApiException;
import app.ui2.AppUtils;
import app.ui2.ViewFactory;

public final class ProfileResultTask implements Runnable {

    public final HomePage host;
    /**
     * Either a parsed JSONObject or a D1.c_2 built from the caught Throwable.
     */
    public final Object payload;
    public final int mode;

    public ProfileResultTask(final Object data, final HomePage target) {
        this.mode = 0;
        this.payload = data;
        this.host = target;
    }

    public ProfileResultTask(final HomePage host, Object data) {
        this.mode = 1;
        this.host = host;
        this.payload = data;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // Any payload that is not a D1.c_2 counts as success; the parsed body itself is
                // not used.
                if (!(this.payload instanceof D1.c_2)) {
                    final JSONObject data = (JSONObject) this.payload;
                    Toast.makeText(host.getContext(), "已解除屏蔽", Toast.LENGTH_SHORT).show();
                    host.loadData();
                }
                // Runs for both outcomes; the failure toast appears only when D1.d_2.a returns a
                // Throwable for this payload.
                final Throwable e = D1.d_2.a(this.payload);
                if (e != null) {
                    Toast.makeText(host.getContext(), AccountConfig.errorMessage("解除失败", e), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // The result can arrive after the page has left the window, and then nothing is
                // built.
                if (!host.isAttachedToWindow()) {
                    return;
                }
                AccountStatus status = null;
                JSONObject data = this.payload instanceof D1.c_2 ? null : (JSONObject) this.payload;
                final Throwable e2 = D1.d_2.a(this.payload);
                // Deleted is checked before blocked. It is detected either from an ApiException
                // with code user_deleted or from a status of deleted in the body. BLOCKED is
                // chosen only when data is non-null.
                if ((e2 instanceof ApiException && "user_deleted".equals(((ApiException) e2).errorCode)) || (data != null && "deleted".equals(data.optString("status")))) {
                    status = AccountStatus.DELETED;
                } else if (data != null && data.optBoolean("blocked_by_me")) {
                    status = AccountStatus.BLOCKED;
                } else {
                    status = AccountStatus.NORMAL;
                }

                switch (status) {
                    case NORMAL:
                        // NORMAL is also reached when the request failed for another reason. In
                        // that case data is null and the else branch shows the error.
                        if (data != null) {
                            host.getContent().removeAllViews();
                            final boolean isMe = data.optBoolean("is_me");
                            host.addRow(data.optString("name"), AppUtils.formatJoinInfo(data), false, !isMe, data);

                            // Missing stats become an empty object, so optInt yields 0 for each
                            // counter.
                            final JSONObject stats = Objects.requireNonNullElse(data.optJSONObject("stats"), new JSONObject());
                            LinearLayout sRow = new LinearLayout(host.getContext());
                            sRow.setOrientation(LinearLayout.HORIZONTAL);

                            final List<Pair> entries = new ArrayList<>(List.of(
                                    new Pair("校准", stats.optInt("calibrations")),
                                    new Pair("被采纳", stats.optInt("adopted")),
                                    new Pair("评论", stats.optInt("comments"))
                            ));
                            // A fourth counter appears only when the body has favorites_count. Its
                            // absence also drives the empty favourites section further down.
                            if (data.has("favorites_count")) {
                                entries.add(new Pair("收藏", data.optInt("favorites_count")));
                            }
                            for (final Pair pair : entries) {
                                final String label = (String) pair.getFirst();
                                final int value = ((Number) pair.getSecond()).intValue();
                                LinearLayout cell = new LinearLayout(host.getContext());
                                cell.setOrientation(LinearLayout.VERTICAL);
                                cell.setGravity(Gravity.CENTER);

                                TextView tv = host.getUi().createStyledText(String.valueOf(value), 17, 0xFF1B296C, true);
                                tv.setGravity(Gravity.CENTER);
                                cell.addView(tv);
                                TextView tv2 = ViewFactory.createTextWithDefaults(host.getUi(), label, 12, 0xFF7C84A6, false, 8);
                                tv2.setGravity(Gravity.CENTER);
                                cell.addView(tv2);
                                // Width 0 with weight 1 gives each counter cell an equal share of
                                // the row.
                                sRow.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }
                            final LinearLayout card1 = host.makeCard();
                            card1.setPadding(host.getUi().dp(8), host.getUi().dp(12), host.getUi().dp(8), host.getUi().dp(12));
                            card1.addView(sRow);
                            host.getContent().addView(card1, host.makeSpacing(4));

                            if (isMe) {
                                TextView hint = ViewFactory.createTextWithDefaults(host.getUi(), "这是别人看到的样子", 12, 0xFF7C84A6, false, 8);
                                hint.setPadding(host.getUi().dp(4), host.getUi().dp(8), 0, 0);
                                host.getContent().addView(hint);
                            }

                            host.addSectionHeader("最近评论");
                            final JSONArray recentComments = data.optJSONArray("recent_comments");
                            if (recentComments != null && recentComments.length() != 0) {
                                LinearLayout card = host.makeCard();
                                final int len = recentComments.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject item = recentComments.optJSONObject(i);
                                    // Entries that are not JSON objects are skipped.
                                    if (item == null) continue;
                                    if (i > 0) card.addView(host.makeDivider());
                                    card.addView(ScreenLayout.buildRow$default(host, item.optString("text"), item.optString("video_id"), 0, null, false, null, 60));
                                }
                                host.getContent().addView(card, host.makeSpacing(4));
                            } else {
                                host.getContent().addView(host.createCenteredText("还没有发过评论"));
                            }

                            if (data.has("recent_calibrations")) {
                                host.addSectionHeader("最近校准");
                                JSONArray cals = data.optJSONArray("recent_calibrations");
                                if (cals == null || cals.length() == 0) {
                                    host.getContent().addView(host.createCenteredText("还没有校准记录"));
                                } else {
                                    LinearLayout calsContainer = host.makeCard();
                                    final int ccount = cals.length();
                                    for (int i = 0; i < ccount; i++) {
                                        JSONObject cal = cals.optJSONObject(i);
                                        if (cal == null) continue;
                                        if (i > 0) calsContainer.addView(host.makeDivider());
                                        String code = cal.optString("code");
                                        // Falls back to subtitle_id when code is missing or empty.
                                        if (code.length() == 0) code = cal.optString("subtitle_id");
                                        final int offset = cal.optInt("offset_ms");
                                        // The offset is shown in seconds with one decimal and an
                                        // explicit sign, and Locale.US keeps the dot separator.
                                        // Example: 1500 becomes +1.5 秒 and -200 becomes −0.2 秒; 0
                                        // counts as +.
                                        double off = offset / 1000.0;
                                        String prefix = off >= 0 ? "+" : "−";
                                        String offsetVal = String.format(Locale.US, "%.1f", Math.abs(off));
                                        calsContainer.addView(ScreenLayout.buildRow$default(host, code, prefix + offsetVal + " 秒", 0, null, false, null, 60));
                                    }
                                    host.getContent().addView(calsContainer, host.makeSpacing(4));
                                }
                            }
                            // Added only when favorites_count is absent and the body's is_me is
                            // false.
                            if (!data.has("favorites_count") && !isMe) {
                                host.addSectionHeader("收藏");
                                host.getContent().addView(host.createCenteredText("没有公开的收藏"));
                            }
                        } else {
                            host.getContent().removeAllViews();
                            // Reached when the load failed for a reason other than deletion. The
                            // message joins the load-failed text with the error.
                            TextView errText = ViewFactory.createTextWithDefaults(host.getUi(), AccountConfig.errorMessage("主页加载失败", Objects.requireNonNull(D1.d_2.a(this.payload))), 13, 0xFF666666, false, 8);
                            errText.setPadding(host.getUi().dp(4), host.getUi().dp(16), 0, 0);
                            host.getContent().addView(errText);
                        }
                        break;
                    case DELETED:
                        host.getContent().removeAllViews();
                        host.addRow("已注销用户", "", true, false, null);
                        host.getContent().addView(host.createCenteredText("这个账户已注销"));
                        TextView infoText = ViewFactory.createTextWithDefaults(host.getUi(), "这个用户的主页和公开内容已不再显示。", 13, 0xFF666666, false, 8);
                        infoText.setGravity(Gravity.CENTER);
                        host.getContent().addView(infoText);
                        break;
                    case BLOCKED:
                        host.getContent().removeAllViews();
                        // data is non-null here because BLOCKED is only chosen when data is
                        // present.
                        host.addRow(data.optString("name"), AppUtils.formatJoinInfo(data), false, true, data);
                        host.getContent().addView(host.createCenteredText("已屏蔽"));
                        TextView blockedText = ViewFactory.createTextWithDefaults(host.getUi(), "你不会再看到 TA 的评论和弹幕，TA 也不能回复或 @ 你。", 13, 0xFF666666, false, 8);
                        blockedText.setGravity(Gravity.CENTER);
                        blockedText.setPadding(host.getUi().dp(16), 0, host.getUi().dp(16), host.getUi().dp(16));
                        host.getContent().addView(blockedText);
                        host.getContent().addView(host.makeButton("解除屏蔽", 0, new ActionTask(4, host)));
                        break;
                    default:
                        // Unreachable, since status always holds one of the three values assigned
                        // above.
                        throw new NoWhenBranchMatchedException();
                }
                break;
        }
    }
}

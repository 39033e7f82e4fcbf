/*
 * Shows the list of blocked accounts as a screen. The constructor puts a loading note in the
 * content area and queues a task on the executor. render() clears the content and rebuilds it from
 * just three fields: unsupported, blockedUsers and nextCursor. Each stored entry becomes a row
 * with a circular badge, the nickname, the block date and an unblock button whose BackgroundTask
 * gets that account's id and nickname. Because render() reads only these fields, it shows whatever
 * they hold at the moment it runs.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.cover.ApiClient;
import app.cover.DispatchTask;
import app.cover.BackgroundTask;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;
import club.alreto.subbox.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class BlockedUsersView extends ScreenLayout {
    public final ApiClient api;
    /**
     * Raw list whose elements render() casts to JSONObject, so an element of any other type fails
     * there.
     */
    public final ArrayList blockedUsers;
    /**
     * Null means there is no further page; render() adds the load-more button only while this is
     * set.
     */
    public String nextCursor;
    public final Executor executor;
    public boolean unsupported;
    public boolean loading;

    public BlockedUsersView(MainActivity mainActivity, ApiClient api, Executor executor, ActionTask2 actionTask2) {
        super(mainActivity, "已屏蔽", actionTask2);
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.api = api;
        this.executor = executor;
        this.blockedUsers = new ArrayList();
        ViewGroup content = getContent();
        TextView lvContent = ViewFactory.createTextWithDefaults(getUi(), "正在加载…", 13.0f, -10066330, false, 8);
        lvContent.setPadding(getUi().dp(4), getUi().dp(16), 0, 0);
        content.addView(lvContent);

        // Raises loading before the task is queued, so the flag is already set when the task runs.
        if (!loading) {
            loading = true;
            executor.execute(new app.ui.DispatchTask((Object) this, 4, (Object) null));
        }
    }

    public final void render() {
        getContent().removeAllViews();
        // The unsupported notice replaces everything, even a non-empty list.
        if (unsupported) {
            ViewGroup content = getContent();
            TextView lvContent = ViewFactory.createTextWithDefaults(getUi(), "服务器暂不支持屏蔽，更新服务端后可在这里管理。", 13.0f, -10066330, false, 8);
            lvContent.setPadding(getUi().dp(4), getUi().dp(16), getUi().dp(4), 0);
            content.addView(lvContent);
            return;
        }
        ArrayList arrayList = this.blockedUsers;
        if (arrayList.isEmpty()) {
            ViewGroup content2 = getContent();
            TextView lvContent2 = ViewFactory.createTextWithDefaults(getUi(), "还没有屏蔽任何人", 13.0f, -10066330, false, 8);
            lvContent2.setPadding(getUi().dp(4), getUi().dp(16), 0, 0);
            content2.addView(lvContent2);
            return;
        }
        ViewGroup card = makeCard();
        int i = 0;
        for (Object obj : arrayList) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            JSONObject jSONObject = (JSONObject) obj;
            // Dividers go only between rows, never before the first one.
            if (i > 0) {
                card.addView(makeDivider());
            }
            String accountId = jSONObject.optString("account_id");
            String string = jSONObject.optString("name");
            // optString gives an empty string for a missing name, so missing and empty names both
            // show the fallback label.
            String nickname = (string.length() == 0) ? "用户" : string;
            // Falls back to created_at when blocked_at is absent, and to 0 when both are absent;
            // the value is read as epoch milliseconds. With 0, the fixed UTC+8 calendar gives
            // 1970-01-01 08:00, so the label reads 01-01.
            long j = jSONObject.optLong("blocked_at", jSONObject.optLong("created_at"));
            Object[] args = new Object[2];
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            calendar.setTimeInMillis(j);
            // The month field (2) is zero-based, hence the +1; field 5 is the day of the month.
            args[0] = calendar.get(2) + 1;
            args[1] = calendar.get(5);
            ViewGroup row = ScreenLayout.buildRow$default(this, nickname, String.format("%02d-%02d 屏蔽", Arrays.copyOf(args, 2)), 0, makeActionButton("解除", false, new BackgroundTask(this, accountId, nickname, 2)), false, null, 52);
            TextView textView = new TextView(getContext());
            textView.setText(Z1.i.M0(1, nickname));
            textView.setTextSize(13.0f);
            textView.setGravity(17);
            // Deleted accounts get a different text color and fill color in the badge than active
            // ones.
            textView.setTextColor(jSONObject.optBoolean("deleted") ? -8616794 : -15851694);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(1);
            gradientDrawable.setColor(jSONObject.optBoolean("deleted") ? -1972750 : -3137);
            textView.setBackground(gradientDrawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getUi().dp(32), getUi().dp(32));
            layoutParams.setMarginEnd(getUi().dp(10));
            // Index 0 puts the badge ahead of the views the row already holds.
            row.addView(textView, 0, layoutParams);
            card.addView(row);
            i = i2;
        }
        getContent().addView(card, makeSpacing(8));
        String cursor = this.nextCursor;
        // Copied into a local, so the button carries the cursor as it was at render time.
        if (cursor != null) {
            getContent().addView(makeButton("加载更多", 2, new DispatchTask(this, 3, cursor)));
        }
    }
}

/*
 * Builds the home screen on a ScreenLayout. The constructor checks its arguments for null, stores
 * them and immediately calls loadData. loadData clears the content area, shows a loading label and
 * runs a ProfileLoader2 on the supplied executor, so loading happens wherever that executor runs.
 * addSectionHeader, addRow and createCenteredText each append or build views for the content area.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.cover.ApiClient;
import app.ui2.ViewFactory;

/* ================= 主页 ================= */

public final class HomePage extends ScreenLayout {
    public static final int TAB_ID = 0;
    public final ApiClient api;
    public final Executor executor;
    public final String accountId;

    public HomePage(Activity activity, ApiClient apiClient, Executor taskExecutor, String accountId, Q1.a_2 onBack) {
        super(activity, "主页", onBack);
        Intrinsics.checkNotNullParameter(apiClient, "api");
        Intrinsics.checkNotNullParameter(taskExecutor, "executor");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        this.api = apiClient;
        this.executor = taskExecutor;
        this.accountId = accountId;
        // The fields are assigned before this call because the loader receives this page and may
        // read api, executor or accountId.
        loadData();
    }

    /**
     * Builds a styled 16sp text, centred, with 28dp padding on every side.
     */
    public final TextView createCenteredText(String str) {
        TextView textView = getUi().createStyledText(str, 16.0f, -14997140, true);
        textView.setGravity(17);
        textView.setPadding(getUi().dp(28), getUi().dp(28), getUi().dp(28), getUi().dp(28));
        return textView;
    }

    /**
     * Appends one row: a 72dp circular badge, a title column, and an optional more button. When z
     * is true the badge shows "?" and the row uses the muted colour set. The more button appears
     * only when z2 is true and jSONObject is not null.
     */
    public final void addRow(String str, String str2, final boolean z, boolean z2, final JSONObject jSONObject) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setPadding(0, getUi().dp(12), 0, getUi().dp(12));

        TextView textView = new TextView(getContext());
        textView.setText(z ? "?" : Z1.i.M0(1, str));
        textView.setTextSize(28.0f);
        textView.setGravity(17);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setTextColor(z ? -8616794 : -15851694);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, so the square 72dp badge is drawn as a circle.
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(z ? -1972750 : -3137);
        textView.setBackground(gradientDrawable);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(getUi().dp(72), getUi().dp(72)));

        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setPadding(getUi().dp(14), 0, 0, 0);
        linearLayout2.addView(getUi().createStyledText(str, 19.0f, !z ? -14997140 : -8616794, true));
        // The subtitle is added only when str2 is non-empty. A null str2 throws here.
        if (str2.length() > 0) {
            linearLayout2.addView(ViewFactory.createTextWithDefaults(getUi(), str2, 12.0f, -8616794, false, 8));
        }
        // A zero width with weight 1 lets the text column fill the leftover space, which pushes
        // the more button to the right edge.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));

        if (z2 && jSONObject != null) {
            final TextView textView2 = ViewFactory.createTextWithDefaults(getUi(), "⋯", 22.0f, -14997140, false, 8);
            textView2.setPadding(getUi().dp(12), getUi().dp(4), getUi().dp(4), getUi().dp(4));
            textView2.setContentDescription("更多");
            // The click handler gets this page, the button and the row's JSON with mode 3.
            textView2.setOnClickListener(new ClickHandler(this, textView2, jSONObject, 3));
            linearLayout.addView(textView2);
        }
        getContent().addView(linearLayout);
    }

    public final void loadData() {
        // Clearing first means each reload replaces the page instead of adding rows below the old
        // ones.
        getContent().removeAllViews();

        ViewGroup content = getContent();
        TextView textView = ViewFactory.createTextWithDefaults(getUi(), "正在加载…", 13.0f, -10066330, false, 8);
        textView.setPadding(getUi().dp(4), getUi().dp(16), 0, 0);
        content.addView(textView);

        // The loader is built in mode 0 and runs on the executor, not on the calling thread.
        ProfileLoader2 profileLoader = new ProfileLoader2(this, 0);
        executor.execute(profileLoader);
    }

    public final void addSectionHeader(String title) {
        ViewGroup content = getContent();
        TextView textView = getUi().createStyledText(title, 13.0f, -8616794, true);
        textView.setPadding(getUi().dp(4), getUi().dp(18), 0, getUi().dp(2));
        content.addView(textView);
    }
}

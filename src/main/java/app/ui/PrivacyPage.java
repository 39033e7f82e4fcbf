/*
 * Shows a card of privacy switches, one per entry in AccountConfig.privacySwitches, followed by a
 * footer note. The constructor seeds settings from the session's public_favorites value only,
 * renders once, then queues TaskRunnable(20, this) on the executor. rebuild redraws from settings
 * and serverOutdated, and gives each switch a FavoriteToggleListener for its item.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONException;
import org.json.JSONObject;

import common.ByteUtilsKt;
import app.cover.ApiClient;
import app.ui.util.TaskRunnable;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPage extends ScreenLayout {
    /**
     * When true, every switch except public_favorites is disabled and an extra note is shown.
     */
    public boolean serverOutdated;
    public final ApiClient api;
    public final AccountSession userStore;
    public final Executor executor;
    /**
     * Maps switch keys to Boolean states; a key with no entry falls back to that switch's
     * defaultOn.
     */
    public Map settings;

    public PrivacyPage(MainActivity activity, ApiClient apiVal, AccountSession sessionVal, Executor executorVal, ActionTask2 backAction) {
        super(activity, "隐私", backAction);
        Intrinsics.checkNotNullParameter(apiVal, "api");
        Intrinsics.checkNotNullParameter(executorVal, "executor");
        this.api = apiVal;
        this.userStore = sessionVal;
        this.executor = executorVal;
        List switches = AccountConfig.privacySwitches;
        JSONObject initJson = new JSONObject();
        Boolean initFav = (Boolean) sessionVal.publicFavorites;
        // An unknown value is left out of the JSON rather than written as false.
        if (initFav != null) {
            try {
                initJson.put("public_favorites", initFav.booleanValue());
            } catch (JSONException ex) {
                // put declares the checked JSONException, which is rethrown unchecked here.
                throw sneakyThrow(ex);
            }
        }
        this.settings = AccountConfig.privacySwitchMap(initJson);
        rebuild();
        executorVal.execute(new TaskRunnable(20, this));
    }

    public final void rebuild() {
        getContent().removeAllViews();
        ViewGroup card = makeCard();
        int index = 0;
        for (Object item : AccountConfig.privacySwitches) {
            int idx = index + 1;
            // index only turns negative after int overflow past Integer.MAX_VALUE items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            SwitchItem sw = (SwitchItem) item;
            // Dividers go between rows, never before the first row.
            if (index > 0) {
                card.addView(makeDivider());
            }
            
            boolean enabled = true;
            if (serverOutdated && !sw.key.equals("public_favorites")) {
                enabled = false;
            }

            Context ctx = getContext();
            Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
            Boolean val = (Boolean) settings.get(sw.key);
            // E.g. when settings holds only public_favorites, every other switch shows its
            // defaultOn.
            boolean state = val != null ? val.booleanValue() : sw.defaultOn;
            
            SwitchCompat swView = ByteUtilsKt.makeSwitch(ctx, state);
            swView.setEnabled(enabled);
            swView.setContentDescription(sw.title);
            swView.setOnCheckedChangeListener(new FavoriteToggleListener(this, sw, 1));

            // The same enabled flag is passed to buildRow along with the switch.
            card.addView(buildRow$default(this, sw.title, sw.description, 0, swView, enabled, null, 36));
            index = idx;
        }
        getContent().addView(card, makeSpacing(8));

        ViewGroup foot = getContent();
        TextView footText = ViewFactory.createTextWithDefaults(getUi(), "观看记录、点赞、个人偏移从不公开。", 12.0f, -10066330, false, 8);
        footText.setPadding(getUi().dp(2), getUi().dp(6), getUi().dp(2), 0);
        foot.addView(footText);

        if (serverOutdated) {
            ViewGroup note = getContent();
            TextView noteText = ViewFactory.createTextWithDefaults(getUi(), "服务器更新后可以设置其余三项。", 12.0f, -10066330, false, 8);
            noteText.setPadding(getUi().dp(2), getUi().dp(4), getUi().dp(2), 0);
            note.addView(noteText);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so the call site can throw without a throws
        // clause. The method never returns, and the RuntimeException return type lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

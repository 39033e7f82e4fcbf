/*
 * Reacts to a switch toggle by updating local state first and then queuing a background task. Kind
 * 0 sets publicFavorites on the FavoritesPage's session, notifies its listeners and runs a
 * HomeRefreshTask with the checked value. Other kinds replace the PrivacyPage's settings map with
 * a copy holding the new value and run a FavoriteUpdateTask that also receives the old map.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.cover.HomeRefreshTask;
import kotlin.jvm.internal.Intrinsics;
import app.remote.FavoriteUpdateTask;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kind 0 expects the container to be a FavoritesPage and the tag a LinearLayout. Any other kind
 * expects a PrivacyPage and a SwitchItem tag.
 */
public final class FavoriteToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Only 0 is special; any other value takes the privacy path.
     */
    public final int kind;
    public final FrameLayout container;
    public final Object tag;

    public FavoriteToggleListener(FrameLayout container, Object tag, int kind) {
        this.kind = kind;
        this.container = container;
        this.tag = tag;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int kind = this.kind;
        Object tag = this.tag;
        FrameLayout container = this.container;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                FavoritesPage profileView = (FavoritesPage) container;
                AccountSession accountSession = profileView.session;
                accountSession.publicFavorites = checked;
                accountSession.notifyListeners();
                // Listeners already see the new value before the refresh task is queued.
                profileView.executor.execute(new HomeRefreshTask((LinearLayout) tag, profileView, checked, 2));
                return;
            default:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                String key = ((SwitchItem) tag).key;
                PrivacyPage privacyPage = (PrivacyPage) container;
                Map previous = privacyPage.settings;
                Boolean value = checked;
                Intrinsics.checkNotNullParameter(previous, "<this>");
                Map updated;
                // A new map is built instead of editing settings in place, so previous stays
                // unchanged for the update task. An empty map gives an immutable singletonMap; a
                // non-empty one is copied into a LinkedHashMap, which keeps key order and
                // overwrites an existing key in its current position.
                if (previous.isEmpty()) {
                    updated = Collections.singletonMap(key, value);
                    Intrinsics.checkNotNullExpressionValue(updated, "singletonMap(...)");
                } else {
                    AbstractMap copy = new LinkedHashMap<>(previous);
                    copy.put(key, value);
                    updated = copy;
                }
                privacyPage.settings = updated;
                // Example: with settings {a=true}, toggling public_favorites off gives {a=true,
                // public_favorites=false}, sets the session flag to false and passes {a=true} as
                // previous.
                if (key.equals("public_favorites")) {
                    AccountSession accountSession2 = privacyPage.userStore;
                    accountSession2.publicFavorites = checked;
                    accountSession2.notifyListeners();
                }
                privacyPage.executor.execute(new FavoriteUpdateTask((Object) privacyPage, (Object) key, checked, (Object) previous, 4));
                return;
        }
    }
}

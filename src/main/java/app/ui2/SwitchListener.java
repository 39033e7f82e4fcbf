/*
 * Handles settings switches, one per mode. Mode 0 is playback stats, 1 is the third value passed
 * to saveSettings, 2 is automatic subtitle matching, and any other mode is automatic local
 * subtitles. Each branch stores the new value first. Modes 0 to 2 then push it to the activity's
 * player page, which must already be set; otherwise Kotlin's uninitialized-property exception is
 * thrown. Mode 3 and higher only store the value.
 */
package app.ui2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.cover.PlayerPrefs;
import app.playback.PlayerEngine;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsPage page;
    public final int mode;

    public SwitchListener(SettingsPage settingsPage, int mode) {
        this.mode = mode;
        this.page = settingsPage;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                SettingsPage settingsPage = this.page;
                // SharedPreferences.apply updates the in-memory values at once, so the player code
                // below can read the new flag.
                settingsPage.prefs.prefs.edit().putBoolean("playbackStats", z).apply();
                PlayerController playerController = settingsPage.activity.playerPage;
                if (playerController != null) {
                    // The cue text is hidden when stats are turned off or when the player is not
                    // the native engine. Turned on with the native engine, its visibility is left
                    // as it was. Its text is cleared only when turning off.
                    if (!z || playerController.playerKind != PlayerEngine.NATIVE) {
                        TextView textView = playerController.cueText;
                        textView.setVisibility(View.GONE);
                        if (!z) {
                            textView.setText("");
                        }
                    }
                    // The view also shows the subtitle: the cue at the position comes back at once, paused too.
                    playerController.refreshSubtitleOverlay();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("playerPage");
                throw null;
            case 1:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                SettingsPage settingsPage2 = this.page;
                PlayerPrefs playerPrefs = settingsPage2.prefs;
                // Font size and cue offset are read back and saved unchanged, so only the third
                // value changes.
                playerPrefs.saveSettings(playerPrefs.getFontSizePx(), playerPrefs.getCueBottomPx(), z);
                PlayerController playerController2 = settingsPage2.activity.playerPage;
                if (playerController2 != null) {
                    playerController2.updateLayoutSizes();
                    // The player's 字幕 button and cue follow the switch.
                    playerController2.setSubtitlesShown(z);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("playerPage");
                throw null;
            case 2:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                SettingsPage settingsPage3 = this.page;
                settingsPage3.prefs.prefs.edit().putBoolean("autoMatch", z).apply();
                PlayerController playerController3 = settingsPage3.activity.playerPage;
                if (playerController3 != null) {
                    // The branch follows prefs.isAutoMatch() rather than z. Turning it off resets
                    // the matcher and clears both flags before refreshSubtitleUi, so the refresh
                    // sees the cleared state.
                    if (playerController3.prefs.isAutoMatch()) {
                        playerController3.startSubtitleMatch();
                        return;
                    }
                    playerController3.subtitleMatcher.reset();
                    playerController3.matchRequested = false;
                    playerController3.subtitleSourceOnline = false;
                    playerController3.refreshSubtitleUi();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("playerPage");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // No player update is made for this mode; the value is only stored.
                this.page.prefs.prefs.edit().putBoolean("autoLocalSubtitle", z).apply();
                return;
        }
    }
}

/*
 * Handles taps on the player's control buttons, one type per button, by calling into
 * PlayerController. Type 0 toggles the settings panel, 1 toggles comments, 2 hides settings, 3
 * starts a subtitle match request on matchExecutor, 4 retries a failed match, and any other type
 * opens the NAS browser.
 */
package app.ui2;

import android.view.View;

import app.lookup.MediaHints;
import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.playback.AutoHideTimer;
import app.ui.AccountManager;

public final class ControlClickListener implements View.OnClickListener {
    public final int type;
    public final PlayerController page;

    public ControlClickListener(PlayerController page, int type) {
        this.type = type;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        Long l;
        PlayerController page = this.page;
        switch (this.type) {
            case 0:
                // The panel opens only when there are subtitle sources or the source is local;
                // otherwise the tap does nothing.
                if (page.hasSubtitleSources() || page.isLocalSource()) {
                    ControlBar2 settingsPanel = page.settingsPanel;
                    if (settingsPanel.isShowing()) {
                        page.hideSettings();
                        return;
                    }
                    page.refreshControls();
                    settingsPanel.setVisibility(View.VISIBLE);
                    page.dimOverlay.setVisibility(View.VISIBLE);
                    PlayerControlsView playerControlsView = page.transportBar;
                    AutoHideTimer autoHideTimer = playerControlsView.controlsState;
                    // Pinned controls stay as they are. Otherwise the controls are hidden and any
                    // due hide is dropped while settings are open.
                    if (!autoHideTimer.pinned) {
                        autoHideTimer.visible = false;
                        autoHideTimer.hideAt = null;
                    }
                    playerControlsView.updateControlsVisibility();
                    // Layout sizes are recalculated after both the panel and the controls have
                    // changed visibility.
                    page.updateLayoutSizes();
                    return;
                }
                return;
            case 1:
                page.toggleComments();
                return;
            case 2:
                page.hideSettings();
                return;
            case 3:
                String mediaId = page.currentMediaKey();
                // A request starts only when there is a media key, no stored request for that key,
                // no request pending, and requireOnline returns true. The pending flag is set
                // before the UI refresh, so a second tap is refused while the first request runs.
                if (mediaId != null && !page.subtitleRequests.containsKey(mediaId) && !page.subtitleRequestPending && NetworkMonitor.requireOnline(page.activity)) {
                    page.subtitleRequestPending = true;
                    page.refreshSubtitleUi();
                    String optString = page.subtitleMatcher.currentTitle;
                    // A title for which Z1.i.u0 holds is sent as null.
                    if (optString == null || Z1.i.u0(optString)) {
                        optString = null;
                    }
                    MediaHints mediaHints = page.currentSubtitleInfo;
                    String str = null;
                    String code = mediaHints != null ? mediaHints.code : null;
                    if (mediaHints != null) {
                        str = mediaHints.title;
                    }
                    long durationMs = page.getDurationMs();
                    // A non-positive duration, such as 0, is sent as null instead of a length.
                    if (durationMs <= 0) {
                        l = null;
                    } else {
                        l = Long.valueOf(durationMs);
                    }
                    // LoadTask type 1 gets the matcher title, the hint title and code, the
                    // duration, the user id and the media key.
                    page.matchExecutor.execute(new LoadTask(page, optString, str, code, l, AccountManager.getSession().getUserId(), mediaId, 1));
                    return;
                }
                return;
            case 4:
                // The retry is logged and run only when requireOnline returns true.
                if (NetworkMonitor.requireOnline(page.activity)) {
                    EventTracker.trackEvent("retry_click", "subtitle_match", "error", (org.json.JSONObject) null);
                    page.subtitleMatcher.retryAfterError();
                    return;
                }
                return;
            default:
                page.openNasBrowser();
                return;
        }
    }
}

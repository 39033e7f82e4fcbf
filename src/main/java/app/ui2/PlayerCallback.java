package app.ui2;

import app.cover.PlayerPrefs;

/**
 * Callback whose action index picks the job: 0 adjusts a setting, 1 an offset, 2 sets subtitle
 * visibility, any other index steps the font size.
 */
public final class PlayerCallback implements Q1.l_2 {
    public final int action;
    public final PlayerControlsView controls;

    public PlayerCallback(PlayerControlsView playerControlsView, int i) {
        this.action = i;
        this.controls = playerControlsView;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.action) {
            case 0:
                // Cases 0, 1 and the default need a Number and case 2 a Boolean; any other type
                // throws ClassCastException.
                int intValue = ((Number) obj).intValue();
                PlayerController.adjustSetting(this.controls.host.controller, intValue);
                return D1.h_2.a;
            case 1:
                long longValue = ((Number) obj).longValue();
                PlayerController.adjustOffset(this.controls.host.controller, longValue);
                return D1.h_2.a;
            case 2:
                this.controls.host.controller.setSubtitlesShown(((Boolean) obj).booleanValue());
                return D1.h_2.a;
            default:
                int step = ((Number) obj).intValue();
                PlayerController playerController = this.controls.host.controller;
                PlayerPrefs prefs = playerController.prefs;
                boolean enabled = prefs.isEnabled();
                // Change the font size by the given step, keeping the other settings.
                prefs.saveSettings(prefs.getFontSize() + step, prefs.getBottomMargin(), enabled);
                playerController.updateLayoutSizes();
                playerController.refreshControls();
                return D1.h_2.a;
        }
    }
}

/*
 * Click listener that runs one action picked by the mode fixed at construction. Modes 0, 1 and 2
 * each read a static value and return. Any other mode calls AccountManager.showOverlay with null.
 */
package app.cover;

import android.view.View;

import app.ui.AccountManager;
import app.ui2.DecoderOrderPanel;
import app.ui2.FeedbackPanel;

import club.alreto.subbox.MainActivity;

public final class ActionCallback implements View.OnClickListener {
    public final int mode;

    public ActionCallback(int mode) {
        this.mode = mode;
    }

    /**
     * The clicked view plays no part in the choice; only the mode does.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                int i = MainActivity.defaultTab;
                break;
            case 1:
                int i2 = FeedbackPanel.INITIAL_STATE;
                break;
            case 2:
                int i3 = DecoderOrderPanel.INITIAL_INDEX;
                break;
            // Negative modes and modes above 2 all reach this branch.
            default:
                AccountManager.showOverlay(null);
                break;
        }
    }
}

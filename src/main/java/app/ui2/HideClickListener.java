/*
 * Click listener that hides its DecoderOrderPanel by setting it GONE.
 */
package app.ui2;

import android.view.View;

/**
 * A DecoderOrderPanel onClick: every mode hides the panel.
 */
public final class HideClickListener implements View.OnClickListener {

    public final int action;
    public final DecoderOrderPanel target;

    public HideClickListener(DecoderOrderPanel owner, int mode) {
        this.action = mode;
        this.target = owner;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 and every other mode run identical code, so the stored mode never changes the
        // outcome.
        switch (action) {
            case 0:
                target.setVisibility(View.GONE);
                return;
            default:
                target.setVisibility(View.GONE);
                return;
        }
    }
}

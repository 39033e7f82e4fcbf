package app.cover;

import android.view.View;

/**
 * Click listener of a backdrop or card (kind 1: the subtitle-feedback scrim, kind 2: the decoder
 * order sheet): it takes the tap so it does not reach the views below, and does nothing else.
 */
public final class SimpleClickListener implements View.OnClickListener {
    public final int kind;

    public SimpleClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}

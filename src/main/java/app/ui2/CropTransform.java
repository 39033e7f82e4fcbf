package app.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the decoder-order card's title row: dragging the row moves the card up or
 * down with the finger.
 */
public final class CropTransform implements View.OnTouchListener {
    public final DecoderOrderPanel panel;
    public final View card;

    public CropTransform(DecoderOrderPanel panel, View card) {
        this.panel = panel;
        this.card = card;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                panel.dragLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getRawY();
                card.setTranslationY(card.getTranslationY() + (y - panel.dragLastY));
                panel.dragLastY = y;
                return true;
            }
            default:
                return true;
        }
    }
}

/*
 * Outline provider that gives a view a rounded rectangle over its full current width and height,
 * with corner radius ui.dp(12) from the owning panel.
 */
package app.playback;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final CommentsPanel owner;

    public RoundOutlineProvider(CommentsPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.owner.ui.dp(12));
    }
}

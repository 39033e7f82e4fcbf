/*
 * Drawable that paints a solid bar down the left edge of its bounds, ui.dp(2) wide from the owning
 * panel and full height, using its own paint.
 */
package app.playback;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

public final class DividerDrawable extends ColorDrawable {
    public final Paint paint;
    public final CommentsPanel owner;

    public DividerDrawable(CommentsPanel panel) {
        // The inherited color is set to 0; draw never reads it.
        super(0);
        this.owner = panel;
        Paint paint = new Paint();
        paint.setColor(-3137);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, this.owner.ui.dp(2), this.getBounds().height(), this.paint);
    }
}

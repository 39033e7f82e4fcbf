/*
 * Drawable that keeps a transparent ColorDrawable colour but paints one 1-pixel line along the top
 * edge of its bounds, whatever height it is given.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class DividerDrawable extends ColorDrawable {
    public final Paint paint;

    public DividerDrawable() {
        super(0);
        Paint paint = new Paint();
        paint.setColor(-1972750);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Only the top pixel row is drawn, so any extra height in the bounds stays empty.
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().top + 1.0f, this.paint);
    }
}

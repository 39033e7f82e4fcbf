/*
 * Draws a rounded rectangle over the drawable's bounds, filled with the fill paint (color -1,
 * white) and a vertical shadow, then draws a small filled triangle near its top edge. The
 * triangle's size and vertical centre are read on each draw from the DanmakuBar passed in, through
 * its dimens and topOffset, so the drawable follows that bar's layout. arrowUp picks both the
 * corner shape and which way the triangle faces. Alpha and color filter reach only the fill paint,
 * so the triangle keeps its own color.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BubbleDrawable extends Drawable {
    /**
     * Paints only the triangle, so setAlpha and setColorFilter leave it unchanged.
     */
    public final Paint arrowPaint;
    public final boolean arrowUp;
    public final Paint fillPaint;
    /**
     * Corner radius in pixels, used for both the x and y radius of each rounded corner.
     */
    public final float radius;
    public final DanmakuBar styleHolder;

    public BubbleDrawable(float shadowRadius, float yOffset, boolean arrowUp, float radius, DanmakuBar styleHolder) {
        super();
        this.arrowUp = arrowUp;
        this.radius = radius;
        this.styleHolder = styleHolder;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The shadow is offset only vertically, by yOffset, and
        // is blurred by shadowRadius.
        Paint fillPaint = new Paint(1);
        fillPaint.setColor(-1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShadowLayer(shadowRadius, 0.0f, yOffset, 671617072);
        this.fillPaint = fillPaint;
        Paint arrowPaint = new Paint(1);
        arrowPaint.setColor(-14997140);
        arrowPaint.setStyle(Paint.Style.FILL);
        this.arrowPaint = arrowPaint;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        RectF rectF = new RectF(getBounds());
        // With the arrow up only the top corners are rounded
        float[] radii = this.arrowUp ? new float[]{this.radius, this.radius, this.radius, this.radius, 0.0f, 0.0f, 0.0f, 0.0f} : new float[]{this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius};
        Path bubblePath = new Path();
        bubblePath.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(bubblePath, this.fillPaint);
        DanmakuBar danmakuBar = this.styleHolder;
        float size = danmakuBar.dimens.dp(10);
        float centerX = rectF.centerX();
        // The triangle is centred horizontally and placed halfway down a band topOffset() tall at
        // the top of the bounds.
        float centerY = rectF.top + (danmakuBar.topOffset() / 2.0f);
        float scale = 10;
        // Example: if dp(10) gives 30 px, then inset = 6 and lift = 7.5, so the triangle is 30 -
        // 2*6 = 18 wide and 30 - 2*7.5 = 15 tall.
        float inset = (2.0f * size) / scale;
        float lift = (2.5f * size) / scale;
        Path arrowPath = new Path();
        // With arrowUp the base lies above centerY and the apex below it, at centerY ± (size/2 -
        // lift). In the other branch the two are swapped.
        if (this.arrowUp) {
            float baseY = (centerY - (size / 2.0f)) + lift;
            arrowPath.moveTo((centerX - (size / 2.0f)) + inset, baseY);
            arrowPath.lineTo((centerX + (size / 2.0f)) - inset, baseY);
            arrowPath.lineTo(centerX, (centerY + (size / 2.0f)) - lift);
        } else {
            float baseY = (centerY + (size / 2.0f)) - lift;
            arrowPath.moveTo((centerX - (size / 2.0f)) + inset, baseY);
            arrowPath.lineTo((centerX + (size / 2.0f)) - inset, baseY);
            arrowPath.lineTo(centerX, (centerY - (size / 2.0f)) + lift);
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, this.arrowPaint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT. The rounded corners and the shadow leave parts of the
        // bounds unpainted or partly transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
    }
}

/*
 * Draws the bitmap under the crop circle, shades everything outside the circle, and turns
 * one-finger drags into a new Transform on the ImageCropView; pinches go through
 * CropScaleListener. onSizeChanged must run before the first draw or drag, because it places the
 * circle, stores the minimum scale in owner.scale, centres the image and builds the clip path.
 * Both gesture paths clamp the scale between owner.scale and four times it. They also clamp the
 * translation so the image covers the circle, then invalidate to redraw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.util.AppUtils;

public final class CropOverlayView extends View {
    public final Paint bitmapPaint;
    public final Paint shadePaint;
    public final Paint borderPaint;
    public final Matrix matrix;
    public final Path clipPath;
    public final ImageCropView owner;
    /**
     * Id of the finger used for panning, or -1 before the first touch.
     */
    public int pointerId;
    public final ScaleGestureDetector scaleDetector;

    /**
     * Last position of the tracked pointer in view coordinates; each move pans by the difference
     * from it.
     */
    public float lastX;
    public float lastY;

    public CropOverlayView(ImageCropView c) {
        super(c.activity);
        this.owner = c;

        Paint p1 = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = p1;

        Paint p2 = new Paint();
        p2.setColor(0x99000000);
        this.shadePaint = p2;

        Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p3.setStyle(Paint.Style.STROKE);
        p3.setColor(Color.WHITE);
        p3.setStrokeWidth(c.ui.dp(2));
        this.borderPaint = p3;

        this.matrix = new Matrix();
        this.clipPath = new Path();
        this.pointerId = -1;

        ScaleGestureDetector d = new ScaleGestureDetector(c.activity, new CropScaleListener(c, this));
        this.scaleDetector = d;
    }

    @Override
    public void onDraw(Canvas c) {
        // Builds screen = bitmap * scale + translate. The scale is applied first so the
        // translation stays in screen pixels.
        matrix.reset();
        float sc = owner.transform.scale;
        matrix.postScale(sc, sc);
        
        Transform t = owner.transform;
        matrix.postTranslate(t.translateX, t.translateY);

        c.drawBitmap(owner.source, matrix, bitmapPaint);

        // Shade everything outside the crop circle
        c.save();
        // DIFFERENCE keeps only the area outside the circle, so the shade leaves the crop area
        // clear. Restore drops the clip before the border is drawn.
        c.clipPath(clipPath, Region.Op.DIFFERENCE);
        c.drawRect(0.0F, 0.0F, getWidth(), getHeight(), shadePaint);
        c.restore();

        Circle c_ci = owner.pivot;
        c.drawCircle(c_ci.centerX, c_ci.centerY, c_ci.radius, borderPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The circle's radius is 40% of the shorter view side. Example: 1080 x 1920 gives centre
        // (540, 960) and radius 432.
        Circle c1 = new Circle((float) w / 2, (float) h / 2, (float) Math.min(w, h) * 0.4F);
        
        owner.pivot = c1;
        
        // Smallest scale at which the image still covers the circle
        int imgW = owner.source.getWidth();
        int imgH = owner.source.getHeight();
        Circle ci = owner.pivot;
        int sz = Math.min(imgW, imgH);
        // Maps the image's shorter side onto the circle's diameter. For a 2000 x 1000 image and
        // radius 432 this is 864 / 1000 = 0.864, and both gesture paths use it as the zoom floor.
        float baseScale = 2 * ci.radius / sz;
        owner.scale = baseScale;

        // Center the image at that scale
        int w_2 = owner.source.getWidth();
        int h_2 = owner.source.getHeight();
        Circle c3 = owner.pivot;
        int sz2 = Math.min(w_2, h_2);
        float baseS = 2 * c3.radius / sz2;
        // With the example numbers the translation is (540 - 864, 960 - 432) = (-324, 528), so the
        // image's scaled 864-pixel height spans exactly from the circle's top to its bottom.
        Transform st = new Transform(
                c3.centerX - (float) w_2 * baseS / 2,
                c3.centerY - (float) h_2 * baseS / 2,
                baseS
        );
        owner.transform = st;

        clipPath.reset();
        clipPath.addCircle(owner.pivot.centerX, owner.pivot.centerY, owner.pivot.radius, Path.Direction.CW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event goes to the detector first, so its in-progress state is current before
        // panning decides whether to run.
        scaleDetector.onTouchEvent(e);
        switch(e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = e.getPointerId(0);
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Keep tracking a pointer that is still down
                if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP && e.getPointerId(e.getActionIndex()) == pointerId) {
                    // Only indices 0 and 1 are considered, so the handoff goes to whichever of the
                    // first two pointers is not lifting.
                    pointerId = e.getPointerId(e.getActionIndex() == 0 ? 1 : 0);
                } else {
                    int f = e.findPointerIndex(pointerId);
                    pointerId = e.getPointerId(f >= 0 ? f : 0);
                }

                // Resetting the last position to the newly tracked pointer keeps the next move
                // from jumping.
                int f1 = e.findPointerIndex(pointerId);
                lastX = e.getX(f1 >= 0 ? f1 : 0);
                lastY = e.getY(f1 >= 0 ? f1 : 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                int i = e.findPointerIndex(pointerId);
                if (i >= 0) {
                    // While a pinch runs, panning is skipped, but the last position is still
                    // updated below so the pan resumes without a jump.
                    if (!scaleDetector.isInProgress()) {
                        Transform t = owner.transform;
                        float nx = t.translateX + e.getX(i) - lastX;
                        float ny = owner.transform.translateY + e.getY(i) - lastY;

                        int w = owner.source.getWidth();
                        int h = owner.source.getHeight();
                        Circle c = owner.pivot;
                        float baseS = owner.scale;

                        // Clamp so the image keeps covering the crop circle
                        float nScaleCat = AppUtils.coerceFloat(t.scale, baseS, baseS * 4.0F);
                        float mf = nScaleCat / t.scale;

                        float finalTranslateX = c.centerX - (c.centerX - nx) * mf;
                        // The bounds keep the image's left edge at or left of the circle and its
                        // right edge at or right of it. Example: centre 500, radius 400 and scaled
                        // width 1600 allow translateX from -700 to 100; at width 800 both bounds
                        // are 100.
                        finalTranslateX = AppUtils.coerceFloat(finalTranslateX, Math.min(c.centerX + c.radius - w * nScaleCat, c.centerX - c.radius), c.centerX - c.radius);

                        float finalTranslateY = c.centerY - (c.centerY - ny) * mf;
                        finalTranslateY = AppUtils.coerceFloat(finalTranslateY, Math.min(c.centerY + c.radius - h * nScaleCat, c.centerY - c.radius), c.centerY - c.radius);

                        owner.transform = new Transform(finalTranslateX, finalTranslateY, nScaleCat);
                        invalidate();
                    }

                    lastX = e.getX(i);
                    lastY = e.getY(i);
                    return true;
                } else {
                    return true;
                }
        }
        return true;
    }
}

/*
 * Applies pinch-zoom, reported by the ScaleGestureDetector that CropOverlayView owns, to the
 * ImageCropView's Transform. It uses the same scale and cover clamping as dragging, then asks the
 * overlay to redraw.
 */
package app.ui;

import android.view.ScaleGestureDetector;

import app.util.AppUtils;

public final class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ImageCropView owner;
    public final CropOverlayView view;

    public CropScaleListener(ImageCropView toCrop, CropOverlayView toCropDrawing) {
        super();
        this.owner = toCrop;
        this.view = toCropDrawing;
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        Transform st = owner.transform;
        float f = d.getScaleFactor();
        float fx = d.getFocusX();
        float fy = d.getFocusY();

        // Scale around the gesture focus point
        float nx = fx - (fx - st.translateX) * f;
        float ny = fy - (fy - st.translateY) * f;
        float nsc = st.scale * f;

        int w = owner.source.getWidth();
        int h = owner.source.getHeight();
        Circle c = owner.pivot;
        float baseS = owner.scale;

        // Clamp scale and translation so the image keeps covering the crop circle
        float nScaleCat = AppUtils.coerceFloat(nsc, baseS, baseS * 4.0F);
        // When the scale is clamped, mf rescales the translation about the circle centre to match.
        // For example, nsc 4.0 clamped to 3.456 gives mf = 0.864.
        float mf = nScaleCat / nsc;

        float finalTranslateX = c.centerX - (c.centerX - nx) * mf;
        finalTranslateX = AppUtils.coerceFloat(finalTranslateX, Math.min(c.centerX + c.radius - w * nScaleCat, c.centerX - c.radius), c.centerX - c.radius);

        float finalTranslateY = c.centerY - (c.centerY - ny) * mf;
        finalTranslateY = AppUtils.coerceFloat(finalTranslateY, Math.min(c.centerY + c.radius - h * nScaleCat, c.centerY - c.radius), c.centerY - c.radius);

        this.owner.transform = new Transform(finalTranslateX, finalTranslateY, nScaleCat);

        view.invalidate();
        // Returning true makes the detector measure the next factor from this event, so f is
        // applied as an increment and not a running total.
        return true;
    }
}

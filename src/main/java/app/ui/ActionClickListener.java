/*
 * Turns a button press on the crop screen into a result for the ImageCropView. Mode 0 completes
 * with null. Any other mode cuts a square out of owner.source that matches the on-screen crop
 * circle under the current transform, and completes with that bitmap, or with null if anything
 * fails.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import app.util.CoreUtils;

public final class ActionClickListener implements View.OnClickListener {
    public final ImageCropView owner;
    public final int mode;

    public ActionClickListener(ImageCropView toCrop, int mode) {
        this.mode = mode;
        this.owner = toCrop;
    }

    @Override
    public void onClick(View ev) {
        switch (this.mode) {
            case 0:
                owner.complete(null);
                break;
            default:
                Bitmap s = owner.source;
                Object raw;
                try {
                    Transform t = owner.transform;
                    Circle c = owner.pivot;
                    // Map the crop circle's bounding square back into bitmap coordinates
                    final float cropSize = 2 * c.radius / t.scale;
                    // Inverts the draw mapping screen = bitmap * scale + translate. Example:
                    // circle centre 540, radius 432, translateX -324, scale 0.864 gives cropX =
                    // (540 - 432 + 324) / 0.864 = 500 and cropSize = 864 / 0.864 = 1000.
                    final float cropX = (c.centerX - c.radius - t.translateX) / t.scale;
                    final float cropY = (c.centerY - c.radius - t.translateY) / t.scale;

                    float[] srcRect = {cropX, cropY, cropX + cropSize, cropY + cropSize};
                    Rect cropBounds = new Rect(
                            CoreUtils.roundToInt(srcRect[0]),
                            CoreUtils.roundToInt(srcRect[1]),
                            CoreUtils.roundToInt(srcRect[2]),
                            CoreUtils.roundToInt(srcRect[3])
                    );
                    // Clips the rounded square to the bitmap's own bounds, so a crop that reaches
                    // past an edge is cut back.
                    cropBounds.intersect(0, 0, s.getWidth(), s.getHeight());
                    // The side is the shorter clipped edge, so the result stays square. It is
                    // floored at 1 so createBitmap is never asked for a zero size.
                    int side = Math.min(cropBounds.width(), cropBounds.height());
                    if (side < 1) {
                        side = 1;
                    }
                    raw = Bitmap.createBitmap(s, cropBounds.left, cropBounds.top, side, side);
                } catch (Throwable e) {
                    // Any Throwable from the mapping or from createBitmap ends here, and the check
                    // below then completes the owner with null instead of letting the click crash.
                    raw = new D1.c_2(e);
                }

                owner.complete(raw instanceof D1.c_2 ? null : (Bitmap) raw);
                break;
        }

    }
}

// Stand-in: an androidx API-29 helper under the renamed name compat.TextPaintApi29; hands on to TextPaint.
package compat;

import android.text.TextPaint;

public final class TextPaintApi29 {
    /** TextPaint.underlineColor (API 29) */
    public static void setUnderlineColor(TextPaint paint, int color) {
        paint.underlineColor = color;
    }
}

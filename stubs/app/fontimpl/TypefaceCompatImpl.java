// Stand-in: androidx.core.graphics.TypefaceCompatBaseImpl under the renamed name app.fontimpl.TypefaceCompatImpl; hands on to the real TypefaceCompat.
package app.fontimpl;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;

import app.font.FontResult;

public class TypefaceCompatImpl {
    /** createFromFontInfo(context, cancellationSignal = null, fonts, style) */
    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        return TypefaceCompat.createFromFontInfo(context, null, fonts, style);
    }
}

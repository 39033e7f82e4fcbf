// Stand-in: androidx.core.graphics.TypefaceCompat's static sTypefaceCompatImpl under the renamed name app.typeface.TypefaceCompatHolder.
package app.typeface;

import app.fontimpl.TypefaceCompatImpl;

public final class TypefaceCompatHolder {
    public static final TypefaceCompatImpl typefaceCompat = new TypefaceCompatImpl();
}

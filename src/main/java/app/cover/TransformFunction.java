/*
 * Wraps the Callback held in the field kind and applies one of three transforms, selected by
 * value: forward a non-null Bitmap, negate a Boolean result, or lower-case a String result.
 */
package app.cover;

import android.graphics.Bitmap;

import club.alreto.subbox.MainActivity;

import java.util.Locale;

import app.functions.Callback;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TransformFunction implements Callback {

    public final Callback kind;
    public final int value;

    public TransformFunction(Callback callback, int i) {
        this.value = i;
        this.kind = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        Object result;

        Callback callback = this.kind;

        switch (value) {
            case 0: {

                Bitmap bitmap = (Bitmap) obj;

                int marker = MainActivity.companionMarker;

                if (bitmap != null) {
                    // A null bitmap is dropped instead of being forwarded; either way the result
                    // is Unit.
                    callback.invoke(bitmap);
                }
                result = Unit.INSTANCE;
                break;
            }
            case 1:

                // Unboxing throws NullPointerException if the callback returns null.
                result = !((Boolean) callback.invoke(obj));
                break;
            default: {

                String str = (String) callback.invoke(obj);

                Locale locale = Locale.ROOT;
                result = str.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(result, "toLowerCase(...)");
                break;
            }
        }
        return result;
    }
}

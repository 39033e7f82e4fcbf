/*
 * Singleton callable that turns a boxed number into a formatted file size by unboxing it to a long
 * and passing it to AppUtils.formatFileSize.
 */
package app.download;

import app.ui2.AppUtils;

/** Kotlin function reference: {@code AppUtils::formatFileSize}. */
public final class ByteCountFormatter extends R1.f_2 implements Q1.l_2 {
    public static final ByteCountFormatter INSTANCE = new ByteCountFormatter(1, AppUtils.class, "formatFileSize", "formatFileSize(J)Ljava/lang/String;", 1);

    @Override
    public final Object a(Object value) {
        // A non-Number argument makes this cast throw ClassCastException.
        return AppUtils.formatFileSize(((Number) value).longValue());
    }

    public ByteCountFormatter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
